/*
 * Feeds a sectioned list of leave records to a SectionAdapter, where each inner list of
 * mLeaveRecords is one section and the last section gets one extra row that is a transparent
 * spacer rather than a record. Rows and headers are styled by mOrderBy. Ordered by user, each row
 * shows its own leave type and colour indicator and no headers appear. Ordered by leave type or
 * status, rows drop these and a coloured section header carries them instead. Tapping a row that
 * has a comment expands or collapses it, and the ids of users with an open comment are kept so
 * that recycled views are rebuilt in the same state.
 */
package com.obtavio.actiplans.android.dayinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.common.AssociatedResourcesTypesLeave;
import com.obtavio.actiplans.android.common.SectionAdapter;
import com.obtavio.actiplans.android.common.TablePosition;
import com.obtavio.actiplans.android.util.ListViewUtil;
import com.obtavio.actiplans.android.util.TextViewVisibilityManager;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.uimodel.LeaveRecordUI;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserListAdapter extends SectionAdapter<Object> {
	/**
	 * 255 is fully opaque on the 0 to 255 scale of Drawable.setAlpha.
	 */
	private static final int SECTION_HEADER_ALPHA = 255; // Set alpha for section header
	private Context mContext;
	private List<List<LeaveRecordUI>> mLeaveRecords;
	private LeaveManager.OrderBy mOrderBy;
	/**
	 * Keyed by user id rather than by position, so every record of one user shares one expanded
	 * state and the state survives view recycling and reordering.
	 */
	private Set<Integer> mUserIdsWithCommentShown = new HashSet<Integer>();
	/**
	 * Passed as the duration of both the expand and the collapse animation of a comment.
	 */
	private final int COMMENT_ANIMATION_DURATION = 500;

	public UserListAdapter(Context context,
			List<List<LeaveRecordUI>> leaveRecords,
			LeaveManager.OrderBy orderBy) {
		mContext = context;
		mOrderBy = orderBy;
		setData(leaveRecords);
	}

	/**
	 * Keeps the given reference without copying it, and does not itself notify the list of the
	 * change.
	 */
	public void setData(List<List<LeaveRecordUI>> leaveRecords) {
		mLeaveRecords = leaveRecords;
	}

	public int numberOfSections() {
		// Null data means zero sections, and so no rows at all, not even the spacer.
		if (mLeaveRecords == null)
			return 0;
		return mLeaveRecords.size();
	}

	/**
	 * Out-of-range sections have no rows. The last section counts one more row for the spacer:
	 * with section sizes [2, 3], numberOfRows(1) is 4, where rows 0 to 2 are records and row 3 is
	 * the spacer.
	 */
	public int numberOfRows(int section) {
		if (section < 0 || mLeaveRecords.size() - 1 < section)
			return 0;
		if (mLeaveRecords.size() - 1 == section)
			return mLeaveRecords.get(section).size() + 1;
		return mLeaveRecords.get(section).size();
	}

	public View getRowView(TablePosition position, View convertView,
			ViewGroup parent) {

		// The spacer is as tall as the bottom bar, so the last record can scroll clear of it. It
		// is built fresh each time and given the id empty_item.
		if (isEmptyRow(position)) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext
							.getResources().getDimension(
									R.dimen.bottom_bar_height)));
			layout.setBackgroundColor(Color.TRANSPARENT);
			layout.setId(R.id.empty_item);
			return layout;
		}

		// A recycled spacer has the id empty_item and none of the record's child views, so it
		// cannot be reused and a fresh row is inflated instead.
		if (convertView == null || convertView.getId() == R.id.empty_item) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_item_day_info, null);
		}
		TextView textViewUserName = (TextView) convertView
				.findViewById(R.id.text_view_user_name);
		TextView textViewLeaveTypeName = (TextView) convertView
				.findViewById(R.id.text_view_leave_type);
		TextView textViewComment = (TextView) convertView
				.findViewById(R.id.text_view_comment);
		View leaveRecordIndicator = convertView
				.findViewById(R.id.leave_record_indicator);
		View separator = convertView.findViewById(R.id.separator);
		View separator2 = convertView.findViewById(R.id.separator2);
		LeaveStatusView leaveStatus = (LeaveStatusView) convertView
				.findViewById(R.id.view_leave_status);

		leaveStatus.init();

		// The first row of each section has no top separator, so a section never starts with a
		// line.
		if (position.row == 0)
			separator.setVisibility(View.GONE);
		else
			separator.setVisibility(View.VISIBLE);

		LeaveRecordUI leaveRecord = getLeaveRecord(position);

		switch (mOrderBy) {
		case USER:
			LeaveType leaveType = LeaveManager.getLeaveType(leaveRecord
					.getLeaveTypeId());

			textViewLeaveTypeName.setVisibility(View.VISIBLE);
			leaveRecordIndicator.setVisibility(View.VISIBLE);

			// A record whose leave type is not found has its type name hidden and gets the
			// no_leave_type colour for its indicator.
			if (leaveType != null) {
				textViewLeaveTypeName.setVisibility(View.VISIBLE);
				textViewLeaveTypeName.setText(leaveType.name);
				leaveRecordIndicator
						.setBackgroundResource(AssociatedResourcesTypesLeave
								.getColorResourceId(leaveType.iconId));
			} else {
				textViewLeaveTypeName.setVisibility(View.GONE);
				leaveRecordIndicator.setBackgroundColor(mContext
						.getResources().getColor(R.color.no_leave_type));
			}
			break;
		// When ordered by leave type or status, the section header already shows the grouping, so
		// rows hide both the type name and the indicator.
		case LEAVE_TYPE:
			textViewLeaveTypeName.setVisibility(View.GONE);
			leaveRecordIndicator.setVisibility(View.GONE);
			break;
		case LEAVE_STATUS:
			textViewLeaveTypeName.setVisibility(View.GONE);
			leaveRecordIndicator.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		textViewUserName.setText(leaveRecord.getUserFullName());

		leaveStatus.updateView(leaveRecord);

		ImageView barButtonComment = (ImageView) convertView
				.findViewById(R.id.button_comment);

		// A comment button appears only for a non-empty comment, and isRowEnabled makes these rows
		// the only clickable ones.
		if (leaveRecord.getComment() != null
				&& !leaveRecord.getComment().isEmpty()) {
			textViewComment.setText(leaveRecord.getComment());
			barButtonComment.setVisibility(View.VISIBLE);
		} else {
			barButtonComment.setVisibility(View.GONE);
		}

		// Expansion follows mUserIdsWithCommentShown rather than the recycled view's state, so
		// reused views show the right state.
		if (mUserIdsWithCommentShown.contains(leaveRecord.getUserId())) {
			TextViewVisibilityManager.expand(textViewComment);
			barButtonComment.setImageResource(R.drawable.comment_active);
		} else {
			TextViewVisibilityManager.collapse(textViewComment);
			barButtonComment.setImageResource(R.drawable.comment);
		}

		// The spacer takes the last row, so the last record is at row numberOfRows - 2. If the
		// last section holds 3 records, numberOfRows is 4 and separator2 shows only on row 2.
		if (position.section == numberOfSections() - 1
				&& position.row == numberOfRows(position.section) - 2)
			separator2.setVisibility(View.VISIBLE);
		else
			separator2.setVisibility(View.GONE);

		return convertView;
	}

	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.header_items_day_info, parent, false);
		}

		ImageView imageViewIconHeader = (ImageView) convertView
				.findViewById(R.id.image_view_icon_header);
		TextView textViewHeader = (TextView) convertView
				.findViewById(R.id.text_view_header_title);

		LeaveType leaveType;
		switch (mOrderBy) {
		// No header is requested when ordered by user, because hasSectionHeaderView returns false
		// in that case.
		case USER:
			break;
		case LEAVE_TYPE:
			// The section's type is read from its first record, so each section must hold at least
			// one record.
			leaveType = LeaveManager.getLeaveType(mLeaveRecords.get(section)
					.get(0).getLeaveTypeId());
			if (leaveType != null) {
				imageViewIconHeader.setVisibility(View.VISIBLE);
				imageViewIconHeader
						.setImageResource(AssociatedResourcesTypesLeave
								.getSmallIconResourceId(leaveType.iconId));
				textViewHeader.setText(leaveType.name.toUpperCase());
				// The header background uses the colour resource of the leave type, drawn at
				// SECTION_HEADER_ALPHA.
				convertView.setBackgroundDrawable(getColorAlpha(
						AssociatedResourcesTypesLeave
								.getColorResourceId(leaveType.iconId), SECTION_HEADER_ALPHA));
			} else {
				imageViewIconHeader.setVisibility(View.GONE);
				textViewHeader.setText(mContext.getString(
						R.string.noneLeaveType).toUpperCase());
				convertView.setBackgroundDrawable(getColorAlpha(
						R.color.no_leave_type, SECTION_HEADER_ALPHA));
			}
			break;
		case LEAVE_STATUS:
			imageViewIconHeader.setVisibility(View.GONE);
			textViewHeader.setText(mLeaveRecords.get(section).get(0)
					.getLeaveStatus().getSectionTitle().toUpperCase());
			// The three absence kinds share one section colour, and late arrival and early leaving
			// each get their own.
			switch (mLeaveRecords.get(section).get(0).getLeaveStatus()
					.getType()) {
			case COMING_LATE:
				convertView.setBackgroundResource(R.color.section_coming_late);
				break;
			case LEAVING_EARLY:
				convertView
						.setBackgroundResource(R.color.section_leaving_early);
				break;
			case ABSENT_SEVERAL_DAYS:
			case LEFT_FOR_A_DAY:
			case ABSENT_PARTIAL_DAY:
				convertView
						.setBackgroundResource(R.color.section_absent_for_today);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		// Sections past the end have no header. Otherwise a header appears only for the leave type
		// and leave status orderings.
		if (section >= numberOfSections())
			return false;

		switch (mOrderBy) {
		case USER:
			return false;
		case LEAVE_TYPE:
			return true;
		case LEAVE_STATUS:
			return true;
		default:
			return false;
		}
	}

	@Override
	public Object getRowItem(TablePosition position) {
		// Rows expose no item object, and records are reached through getLeaveRecord instead.
		return null;
	}

	/**
	 * Only the rendering mode changes, and the grouping already held in mLeaveRecords is left as
	 * it is.
	 */
	public void setOrderBy(LeaveManager.OrderBy orderBy) {
		mOrderBy = orderBy;
	}

	public void onRowItemClick(final AdapterView<?> parent, View view,
			final TablePosition pos, long id) {
		// The spacer ignores clicks before they reach the base class or the comment toggle.
		if (isEmptyRow(pos))
			return;
		super.onRowItemClick(parent, view, pos, id);
		toggleVisibilityComment(parent, view, pos);
	}

	@Override
	public boolean isRowEnabled(TablePosition position) {
		// The spacer row is never enabled. A row with a null or empty comment is disabled as well,
		// since a click would have nothing to expand. Any remaining row is left to the base class.
		if (position.section == numberOfSections() - 1
				&& position.row == numberOfRows(position.section) - 1) {
			return false;
		}

		String comment = mLeaveRecords.get(position.section)
				.get(position.row).getComment();
		if (comment == null || comment.isEmpty())
			return false;

		return super.isRowEnabled(position);
	}

	// --------------
	// Helpers
	// --------------

	private void toggleVisibilityComment(final AdapterView<?> parent,
			View view, final TablePosition pos) {

		final LeaveRecordUI leaveRecord = getLeaveRecord(pos);
		ImageView barButtonComment = (ImageView) view
				.findViewById(R.id.button_comment);
		TextView textViewComment = (TextView) view
				.findViewById(R.id.text_view_comment);
		// The current visibility of the comment view decides the direction, and the set is then
		// updated to match.
		if (textViewComment.getVisibility() == View.VISIBLE) {
			TextViewVisibilityManager.collapseAnimated(textViewComment,
					COMMENT_ANIMATION_DURATION,
					null);

			barButtonComment.setImageResource(R.drawable.comment);
			if (mUserIdsWithCommentShown.contains(leaveRecord.getUserId()))
				mUserIdsWithCommentShown.remove(leaveRecord.getUserId());
		} else {
			// After the expand animation ends, the list is scrolled so the grown row becomes fully
			// visible.
			TextViewVisibilityManager.expandAnimated(textViewComment,
					COMMENT_ANIMATION_DURATION, new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							final ListView listView = (ListView) parent;
							// The flat list index, headers included, is computed now and used in
							// the posted runnable to find the row's current view.
							final int position = getIndex(pos);
							// To scroll to a visible item
							listView.post(new Runnable() {

								@Override
								public void run() {
									final View v = ListViewUtil
											.getViewByPosition(position,
													listView);
									// A row shorter than the list is scrolled just enough to lift
									// its bottom above the bottom bar. For example, with a list
									// height of 1000, a bar of 100 and a row bottom at 1050, moveY
									// is 150. A taller row instead has its top brought to the top
									// of the list.
									if (v.getHeight() < listView
											.getHeight()) {
										int bottomNavBarHeight = (int) APApplication
												.getContext()
												.getResources()
												.getDimension(
														R.dimen.bottom_bar_height);
										int moveY = v.getBottom()
												- (listView.getHeight() - bottomNavBarHeight);
										if (moveY > 0)
											listView.smoothScrollBy(moveY,
													200);
									} else {
										int moveY = v.getTop();
										listView.smoothScrollBy(moveY, 200);
									}
								}
							});
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
						}
					});

			barButtonComment.setImageResource(R.drawable.comment_active);
			if (!mUserIdsWithCommentShown.contains(leaveRecord.getUserId()))
				mUserIdsWithCommentShown.add(leaveRecord.getUserId());
		}
	}

	private Drawable getColorAlpha(int resId, int alpha) {
		Drawable drawable = null;
		// Context.getDrawable exists only from API 21 on, and older versions fall back to
		// Resources.getDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			drawable = mContext.getDrawable(resId);
		else
			drawable = mContext.getResources().getDrawable(resId);
		if (drawable != null)
			drawable.setAlpha(alpha);
		return drawable;
	}

	private boolean isEmptyRow(TablePosition position) {
		// The spacer is always the last row of the last section.
		return position.section == numberOfSections() - 1
				&& position.row == numberOfRows(position.section) - 1;
	}

	private LeaveRecordUI getLeaveRecord(TablePosition position) {
		if (isEmptyRow(position))
			return null;
		return mLeaveRecords.get(position.section).get(position.row);
	}

	/**
	 * Adds the record counts of earlier sections, one per header up to and including this section,
	 * and then the row. With leave-type order, sizes [2, 3] and position (1, 1), this gives 2 + 2
	 * + 1 = 5, matching the layout header, row, row, header, row, row.
	 */
	private int getIndex(TablePosition position) {
		int index = 0;

		for (int i = 0; i < position.section; i++)
			index += mLeaveRecords.get(i).size();
		for (int i = 0; i <= position.section; i++)
			if (hasSectionHeaderView(i))
				index++;

		index += position.row;

		return index;
	}
}
