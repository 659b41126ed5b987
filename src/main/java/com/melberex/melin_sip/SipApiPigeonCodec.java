/*
 * Extends Flutter's StandardMessageCodec so the channel can carry seven raw-valued types and seven
 * structured types. Each value is written as a one-byte tag followed by a payload: raw-valued
 * types as a Long holding getRaw, structured types as the list from toList. readValueOfType
 * reverses this with ofRaw or fromList. Any other tag or object goes to the standard codec, so the
 * tag numbers in both methods must stay paired.
 */
package com.melberex.melin_sip;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import io.flutter.plugin.common.StandardMessageCodec;

public class SipApiPigeonCodec extends StandardMessageCodec {
  @Override
  public Object readValueOfType(byte b, ByteBuffer byteBuffer) {
    // The byte arrives signed, so the tag 129 written by writeValue is read here as -127, 130 as
    // -126, and so on up to 142 as -114.
    if (b == -127) {
      Long value = (Long) readValue(byteBuffer);
      if (value != null) {
        // The raw value comes back boxed as a Long and is narrowed to int for ofRaw, which returns
        // null for an unknown number; a null payload also yields null.
        return SipTransport.Companion.ofRaw((int) value.longValue());
      }
      return null;
    } else if (b == -126) {
      Long value = (Long) readValue(byteBuffer);
      if (value != null) {
        return RegistrationState.Companion.ofRaw((int) value.longValue());
      }
      return null;
    } else if (b == -125) {
      Long value = (Long) readValue(byteBuffer);
      if (value != null) {
        return CallDirection.Companion.ofRaw((int) value.longValue());
      }
      return null;
    } else if (b == -124) {
      Long value = (Long) readValue(byteBuffer);
      if (value != null) {
        return CallState.Companion.ofRaw((int) value.longValue());
      }
      return null;
    } else if (b == -123) {
      Long value = (Long) readValue(byteBuffer);
      if (value != null) {
        return NetworkType.Companion.ofRaw((int) value.longValue());
      }
      return null;
    } else if (b == -122) {
      Long value = (Long) readValue(byteBuffer);
      if (value != null) {
        return CallLogStatus.Companion.ofRaw((int) value.longValue());
      }
      return null;
    } else if (b == -121) {
      Long value = (Long) readValue(byteBuffer);
      if (value != null) {
        return PermissionSetting.Companion.ofRaw((int) value.longValue());
      }
      return null;
    } else if (b == -120) {
      Object readValue = readValue(byteBuffer);
      List list = readValue instanceof List ? (List) readValue : null;
      // A payload that is not a List, such as null, decodes to null instead of reaching fromList.
      return list != null ? SipAccountConfig.Companion.fromList(list) : null;
    } else if (b == -119) {
      Object readValue = readValue(byteBuffer);
      List list = readValue instanceof List ? (List) readValue : null;
      return list != null ? NetworkInfo.Companion.fromList(list) : null;
    } else if (b == -118) {
      Object readValue = readValue(byteBuffer);
      List list = readValue instanceof List ? (List) readValue : null;
      return list != null ? RegistrationInfo.Companion.fromList(list) : null;
    } else if (b == -117) {
      Object readValue = readValue(byteBuffer);
      List list = readValue instanceof List ? (List) readValue : null;
      return list != null ? CallInfo.Companion.fromList(list) : null;
    } else if (b == -116) {
      Object readValue = readValue(byteBuffer);
      List list = readValue instanceof List ? (List) readValue : null;
      return list != null ? CallStats.Companion.fromList(list) : null;
    } else if (b == -115) {
      Object readValue = readValue(byteBuffer);
      List list = readValue instanceof List ? (List) readValue : null;
      return list != null ? CallLogEntry.Companion.fromList(list) : null;
    } else if (b != -114) {
      return super.readValueOfType(b, byteBuffer);
    } else {
      Object readValue = readValue(byteBuffer);
      List list = readValue instanceof List ? (List) readValue : null;
      return list != null ? PlatformPermissions.Companion.fromList(list) : null;
    }
  }

  @Override
  public void writeValue(ByteArrayOutputStream byteArrayOutputStream, Object obj) {
    if (obj instanceof SipTransport) {
      // write takes an int but stores only its low eight bits, giving the byte that is read back
      // as -127.
      byteArrayOutputStream.write(129);
      // The raw value is boxed as a Long and written through this same method, which passes it on
      // to the standard number encoding.
      writeValue(byteArrayOutputStream, Long.valueOf(((SipTransport) obj).getRaw()));
    } else if (obj instanceof RegistrationState) {
      byteArrayOutputStream.write(130);
      writeValue(byteArrayOutputStream, Long.valueOf(((RegistrationState) obj).getRaw()));
    } else if (obj instanceof CallDirection) {
      byteArrayOutputStream.write(131);
      writeValue(byteArrayOutputStream, Long.valueOf(((CallDirection) obj).getRaw()));
    } else if (obj instanceof CallState) {
      byteArrayOutputStream.write(132);
      writeValue(byteArrayOutputStream, Long.valueOf(((CallState) obj).getRaw()));
    } else if (obj instanceof NetworkType) {
      byteArrayOutputStream.write(133);
      writeValue(byteArrayOutputStream, Long.valueOf(((NetworkType) obj).getRaw()));
    } else if (obj instanceof CallLogStatus) {
      byteArrayOutputStream.write(134);
      writeValue(byteArrayOutputStream, Long.valueOf(((CallLogStatus) obj).getRaw()));
    } else if (obj instanceof PermissionSetting) {
      byteArrayOutputStream.write(135);
      writeValue(byteArrayOutputStream, Long.valueOf(((PermissionSetting) obj).getRaw()));
    } else if (obj instanceof SipAccountConfig) {
      byteArrayOutputStream.write(136);
      // Writing the list through this method again means any raw-valued or structured element
      // inside it is tagged too.
      writeValue(byteArrayOutputStream, ((SipAccountConfig) obj).toList());
    } else if (obj instanceof NetworkInfo) {
      byteArrayOutputStream.write(137);
      writeValue(byteArrayOutputStream, ((NetworkInfo) obj).toList());
    } else if (obj instanceof RegistrationInfo) {
      byteArrayOutputStream.write(138);
      writeValue(byteArrayOutputStream, ((RegistrationInfo) obj).toList());
    } else if (obj instanceof CallInfo) {
      byteArrayOutputStream.write(139);
      writeValue(byteArrayOutputStream, ((CallInfo) obj).toList());
    } else if (obj instanceof CallStats) {
      byteArrayOutputStream.write(140);
      writeValue(byteArrayOutputStream, ((CallStats) obj).toList());
    } else if (obj instanceof CallLogEntry) {
      byteArrayOutputStream.write(141);
      writeValue(byteArrayOutputStream, ((CallLogEntry) obj).toList());
    } else if (obj instanceof PlatformPermissions) {
      byteArrayOutputStream.write(142);
      writeValue(byteArrayOutputStream, ((PlatformPermissions) obj).toList());
    } else {
      super.writeValue(byteArrayOutputStream, obj);
    }
  }
}
