/*
 * Shows leave records as a two-section list of alert-style cells. Section 0 holds a title row, an
 * apply button row and then the upper records. Section 1 holds a cancel button row followed by the
 * down records. getCellViewType maps a TablePosition to a cell kind, and numberOfRows, getRowItem
 * and getRowView all rely on that mapping and its row offsets. Subclasses supply the two button
 * titles, and the two listeners given to the constructor go on the button rows.
 */
package com.obtavio.actiplans.android.common;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavio.actiplans.android.APApplication;
import com.obtavio.actiplans.android.R;
import com.obtavio.actiplans.android.util.SizeUtil;
import com.obtavio.actiplans.mobilecore.LeaveManager;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveType;
import com.obtavio.actiplans.mobilecore.util.StringUtil;

import java.util.List;

import org.joda.time.LocalDate;

public abstract class BaseLeaveRecordsAdapter extends SectionAdapter<LeaveRecord>{
	protected List<LeaveRecord> upperRecords;
	protected List<LeaveRecord> downRecords;
	
	
	private LayoutInflater inflater;
	private View.OnClickListener applyListener;
	private View.OnClickListener cancelListener;
	/**
	 * Kinds of cell the adapter draws; getCellViewType assigns exactly one to each row.
	 */
	protected enum TypeCell{
		APPLY, UPPER_RECORD, CANCEL, DOWN_RECORD, CHOOSE_HOW_TITLE
	}
	
	/**
	 * The lists are stored as given and read on every row count and lookup, so neither may be
	 * null.
	 */
	public BaseLeaveRecordsAdapter(List<LeaveRecord> downRecords, List<LeaveRecord> upperRecords, View.OnClickListener applyListener, View.OnClickListener cancelListener){
		this.downRecords = downRecords;
		this.upperRecords = upperRecords;
		inflater = LayoutInflater.from(APApplication.getContext());
		this.applyListener = applyListener;
		this.cancelListener = cancelListener;
	}

	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * Section 0: row 0 is the title, row 1 the apply button, rows 2 and up are upper records.
	 * Section 1: row 0 is the cancel button, the rest are down records. Any other section falls
	 * back to DOWN_RECORD.
	 */
	public TypeCell getCellViewType(TablePosition index){
		if (index.section == 0){
			if (index.row == 0){
				return TypeCell.CHOOSE_HOW_TITLE;
			} else if (index.row == 1){
				return TypeCell.APPLY;
			} else {
				return TypeCell.UPPER_RECORD;
			}
		} else if (index.section == 1){
			if (index.row == 0){
				return TypeCell.CANCEL;
			} else {
				return TypeCell.DOWN_RECORD;
			}
		}
		return TypeCell.DOWN_RECORD;
	}
	
	
	//---- Leave Record Helper ----
	
	private String getStringFromRecord(LeaveRecord record){
		return LeaveManager.getLeaveType(record.leaveTrack.leaveTypeId).name;
	}
	
	
	//Icon	
	private Drawable getIconDrawableFromRecord(LeaveRecord record){
		LeaveType type = LeaveManager.getLeaveType(record.leaveTrack.leaveTypeId);
		
		// API 21 added the getDrawable overload that takes a theme, and null keeps the unthemed
		// result; older devices use the one-argument form.
		if (Build.VERSION.SDK_INT >= 21){
			return APApplication.getContext().getResources().getDrawable(AssociatedResourcesTypesLeave.getSmallIconResourceId(type.iconId), null);
		} else {
			return APApplication.getContext().getResources().getDrawable(AssociatedResourcesTypesLeave.getSmallIconResourceId(type.iconId));
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private String leaveRecordDatesToString(LeaveRecord record){
		// Returns null when there is no track or start date, which leaves the dates TextView
		// empty.
		if ((record.leaveTrack != null) && (record.leaveTrack.fromDate != null)){
			LocalDate fromDate = record.leaveTrack.fromDate;
			LocalDate toDate = record.leaveTrack.toDate;
			String fromDateString = StringUtil.baseLocalToString(fromDate, "MMM dd");
			
			// A missing or equal end date gives a single date; otherwise the two formatted dates
			// are joined with " - ".
			if ((toDate != null) && (!toDate.equals(fromDate))){
				String toDateString = StringUtil.baseLocalToString(toDate, "MMM dd");
				return fromDateString + " - " + toDateString;
			} else {
				return fromDateString;
			}
		} else {
			return null;
		}
	}
	
	
	//----- Adapter -----
	@Override
	public View getRowView(TablePosition index, View convertView, ViewGroup parent) {
		TypeCell typeCell = getCellViewType(index);
		// The title row uses its own layout and skips the background and separator logic below.
		if (typeCell == TypeCell.CHOOSE_HOW_TITLE){
			View view = inflater.inflate(R.layout.alert_table_title, null);
			
			TextView titleView = (TextView)view.findViewById(R.id.text);
			titleView.setText(APApplication.getContext().getString(R.string.choose_how_to_proceed));
			
			return view;
		} else {
			int layoutResourceId;
			if (typeCell == TypeCell.APPLY || typeCell == TypeCell.CANCEL){
				layoutResourceId = R.layout.leave_record_alert_button;
			} else {
				layoutResourceId = R.layout.leave_record_alert_row;
			}
				
			View cellView = inflater.inflate(layoutResourceId, null);
			View separatorView = cellView.findViewById(R.id.separator);
			
			// Backgrounds round each section's group of cells. Only section 1 with no down records
			// can have one row, since section 0 always has at least two. Example: two down records
			// give section 1 three rows: top at row 0, mid at row 1, bottom at row 2. Separators
			// show on top and mid rows only. With no upper records, section 0's row 1 is both
			// first and last and gets the top background, because that test runs first.
			if (numberOfRows(index.section) == 1){
				cellView.setBackgroundResource(R.drawable.alert_cell_bg_singletone);
			} else if (isFirstRow(index)){
				cellView.setBackgroundResource(R.drawable.alert_cell_bg_top);
				separatorView.setVisibility(View.VISIBLE);
			} else if (index.row == numberOfRows(index.section)-1 ){
				cellView.setBackgroundResource(R.drawable.alert_cell_bg_bottom);
			}  else {
				cellView.setBackgroundResource(R.drawable.alert_cell_bg_mid);
				separatorView.setVisibility(View.VISIBLE);
			}
			
			
			
			// Button rows are enabled and get a constructor listener; record rows are disabled and
			// their listener is cleared, so only buttons respond to taps.
			if ((typeCell == TypeCell.APPLY)||(typeCell == TypeCell.CANCEL)){
				cellView.setEnabled(true);
				
				TextView titleButtonView = (TextView)cellView.findViewById(R.id.title);
				
				String title;
				if (typeCell == TypeCell.APPLY){
					title = getApplyTitle();
					cellView.setOnClickListener(applyListener);
				} else {
					title = getCancelTitle();
					cellView.setOnClickListener(cancelListener);
				}
				
				titleButtonView.setText(title);
				
			} else {
				cellView.setEnabled(false);
				cellView.setOnClickListener(null);
				
				TextView leaveNameView = (TextView) cellView.findViewById(R.id.leaveName);
				ImageView leaveIconView = (ImageView) cellView.findViewById(R.id.leaveIcon);
				TextView leaveDatesView = (TextView) cellView.findViewById(R.id.dates);
				
				
				LeaveRecord record = getRowItem(index);
				if (record!=null){
					leaveNameView.setText(getStringFromRecord(record));
					leaveIconView.setImageDrawable(getIconDrawableFromRecord(record));
					leaveDatesView.setText(leaveRecordDatesToString(record));
				}
			}
			
			return cellView;
		}		
	}
	
	protected abstract String getApplyTitle();
	protected abstract String getCancelTitle();
	
	/**
	 * In section 0 the first grouped cell is row 1, because row 0 is the title, drawn outside the
	 * group.
	 */
	private boolean isFirstRow(TablePosition index){
		switch(index.section){
		case 0:
			return (index.row == 1);
		case 1:
			return (index.row == 0);
		}
		return false;
	}

	@Override
	public int numberOfSections() {
		return 2;
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		// Only section 1 gets a header, which acts as a gap between the two groups.
		return (section != 0);
	}

	@Override
	public int numberOfRows(int section) {
		if (section == 0) {
			// Two extra rows cover the title and the apply button, and section 1 adds one for
			// cancel. Example: three upper records give five rows in section 0.
			return (upperRecords.size() + 2);
		}
		return (downRecords.size() + 1);
	}

	@Override
	public LeaveRecord getRowItem(TablePosition index) {
		TypeCell type = getCellViewType(index);
		if ((type == TypeCell.APPLY)||(type == TypeCell.CANCEL) || type == TypeCell.CHOOSE_HOW_TITLE){
			return null;
		}
		
		switch(index.section){
			case 0: 
				// The offsets undo the extra rows counted in numberOfRows: section 0 row 2 is
				// upperRecords[0], and section 1 row 1 is downRecords[0].
				return upperRecords.get(index.row -2);
			case 1: 
				return downRecords.get(index.row -1);
		}
		return null;
	}


	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// The header is a blank view 15 dp tall, converted to pixels, created once and then reused
		// through convertView.
		if (convertView == null){
			convertView = new View(APApplication.getContext());
			convertView.setLayoutParams(new AbsListView.LayoutParams(convertView.getWidth(), SizeUtil.dpToPx(15, APApplication.getContext()) ));
		}
		return convertView;
	}

}
