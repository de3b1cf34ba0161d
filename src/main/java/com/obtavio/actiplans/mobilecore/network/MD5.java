/*
 * Computes the MD5 digest of a string as lowercase hex, choosing the byte encoding by content.
 * Pure ASCII strings are hashed as UTF-8, and any other string as UTF-16BE with a leading byte
 * order mark. A null input gives null.
 */
package com.obtavio.actiplans.mobilecore.network;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("StringConcatenationMissingWhitespace")
class MD5
  {
    public static String calc(String s)
      {
        if (s == null)
          {
            return null;
          }

        try
          {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            // Any char above 0x7F switches the encoding; for example, "é" is hashed as the bytes
            // FE FF 00 E9.
            if (hasNonEnglishCharacters(s)) // Bom + UTF-16BE
              {
                return byteToHexString(
                  messageDigest.digest(('\ufeff' + s).getBytes("utf-16BE")));
              }

            return byteToHexString(messageDigest.digest(s.getBytes("utf-8"))); // UTF-8
          }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
          {
            // Java platforms must support MD5, UTF-8 and UTF-16BE, so these are wrapped unchecked
            // instead of being declared.
            throw new IllegalStateException(e);
          }
      }

    private static boolean hasNonEnglishCharacters(String s)
      {
        for (int i = 0; i < s.length(); i++)
          {
            if (s.charAt(i) > 0x7F)
              {
                return true;
              }
          }
        return false;
      }

    private static String byteToHexString(byte[] bytes)
      {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
          {
            // Pads values below 0x10 so that every byte gives exactly two hex digits; for example,
            // 0x0A becomes "0a".
            if ((bytes[i] & 0xFF) < 0x10)
              {
                builder.append("0");
              }
            builder.append(Long.toString(bytes[i] & 0xFF, 16));
          }
        return builder.toString();
      }
  }
