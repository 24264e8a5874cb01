/*
 * Decodes UTF-8 bytes into UTF-16 chars for CharsetDecoder, which calls decodeLoop. decodeUtf8
 * walks the backing arrays of both buffers. It bulk-copies leading ASCII, then decodes one
 * sequence per step by its lead byte, writing a surrogate pair for four-byte forms. Each exit goes
 * through flushResult or errorAt, which write the array cursors back into the buffer positions;
 * errorAt also asks checkMalformed how many bytes to report.
 */
package codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

public class Utf8Decoder extends CharsetDecoder {
  private static final Charset UTF8 = Charset.forName("UTF-8");

  public Utf8Decoder() {
    super(UTF8, 1f, 1f);
  }

  private static class SupplementaryChars {
    public static final int MIN_SUPPLEMENTARY = 65536;

    public static final int MAX_CODE_POINT = 1114111;

    public static char highSurrogate(int codePoint) {
      return (char) (0xd800 | (((codePoint - MIN_SUPPLEMENTARY) >> 10) & 0x3ff));
    }

    public static char lowSurrogate(int codePoint) {
      return (char) (0xdc00 | ((codePoint - MIN_SUPPLEMENTARY) & 0x3ff));
    }

    public static boolean isSupplementary(int codePoint) {
      return (codePoint >= MIN_SUPPLEMENTARY && codePoint <= MAX_CODE_POINT);
    }
  }

  private CoderResult decodeUtf8(ByteBuffer src, CharBuffer dst) {
    // Both buffers must be array-backed; the cursors below are absolute array indices, hence the
    // arrayOffset terms.
    byte[] sa = src.array();
    int sp = src.arrayOffset() + src.position();
    int sl = src.arrayOffset() + src.limit();
    char[] da = dst.array();
    int dp = dst.arrayOffset() + dst.position();
    int dl = dst.arrayOffset() + dst.limit();
    // Bounding by the smaller of remaining input and output lets the ASCII loop skip room checks,
    // since sp and dp advance together.
    int decodableInput = Math.min(sl - sp, dl - dp);
    int outputSaturation = dp + decodableInput;
    for (; dp < outputSaturation && sa[sp] >= 0; dp++, sp++) da[dp] = (char) sa[sp];
    int b1;
    while (sp < sl) {
      b1 = sa[sp];
      if (b1 >= 0) {
        if (dp >= dl) return flushResult(src, sp, sl, dst, dp, 1);
        da[dp++] = (char) b1;
        sp++;
        continue;
      }
      // As signed bytes, 0xC0 to 0xDF are -64 to -33, so only the 110xxxxx pattern shifts to -2.
      // For C3 A9 the XOR with 0xF80 cancels the sign and marker bits, giving U+00E9.
      if (b1 >> 5 == -2) {
        if (sl - sp < 2 || dp >= dl) return flushResult(src, sp, sl, dst, dp,
            2);
        int b2 = sa[sp + 1];
        if (isInvalidTwoByte(b1, b2))
          return errorAt(src, sp, dst, dp, 2);
        da[dp++] = (char) (b1 << 6 ^ b2 ^ 0xF80);
        sp += 2;
        continue;
      }
      if (b1 >> 4 == -2) {
        if (sl - sp < 3 || dp >= dl) return flushResult(src, sp, sl, dst, dp,
            3);
        int b2 = sa[sp + 1];
        int b3 = sa[sp + 2];
        if (isInvalidThreeByte(b1, b2, b3))
          return errorAt(src, sp, dst, dp, 3);
        da[dp++] = (char) (b1 << 12 ^ b2 << 6 ^ b3 ^ 0x1F80);
        sp += 3;
        continue;
      }
      if (b1 >> 3 == -2) {
        if (sl - sp < 4 || dl - dp < 2) return flushResult(src, sp, sl, dst, dp,
            4);
        int b2 = sa[sp + 1];
        int b3 = sa[sp + 2];
        int b4 = sa[sp + 3];
        int uc = (b1 & 0x7) << 18 | (b2 & 0x3F) << 12 | (b3 & 0x3F) << 6 |
            b4 & 0x3F;
        // The range check rejects overlong forms below U+10000 and values above U+10FFFF; F0 9F 98
        // 80 gives U+1F600, written as D83D then DE00.
        if (isInvalidFourByte(b2, b3, b4) ||
            !SupplementaryChars.isSupplementary(uc))
          return errorAt(src, sp, dst, dp, 4);
        da[dp++] = SupplementaryChars.highSurrogate(uc);
        da[dp++] = SupplementaryChars.lowSurrogate(uc);
        sp += 4;
        continue;
      }
      return errorAt(src, sp, dst, dp, 1);
    }
    return flushResult(src, sp, sl, dst, dp, 0);
  }

  private static boolean isInvalidTwoByte(int b1, int b2) {
    // Lead bytes 0xC0 and 0xC1 leave bits 1 to 4 zero and would encode overlong values.
    return !((b1 & 0x1e) != 0 && (b2 & 0xc0) == 128);
  }

  private static boolean isInvalidThreeByte(int b1, int b2, int b3) {
    return !((b1 != -32 || (b2 & 0xe0) != 128) && (b2 & 0xc0) == 128 && (b3 &
        0xc0) == 128);
  }

  private static boolean isInvalidFourByte(int b2, int b3, int b4) {
    return !((b2 & 0xc0) == 128 && (b3 & 0xc0) == 128 && (b4 & 0xc0) == 128);
  }

  private static boolean isNotContinuation(int b) {
    return ((b & 0xc0) != 128);
  }

  /**
   * The first non-continuation byte found at index i makes the malformed length i; for F8 80 41
   * that is 2.
   */
  private static CoderResult malformedResult(ByteBuffer bb, int length) {
    for (int i = 1; i < length; i++) {
      if (isNotContinuation(bb.get()))
        return CoderResult.malformedForLength(i);
    }
    return CoderResult.malformedForLength(length);
  }

  private static CoderResult errorAt(ByteBuffer sbb, int sp, CharBuffer dst, int dp, int length) {
    ((Buffer) sbb).position(sp - sbb.arrayOffset());
    CoderResult cr = checkMalformed(sbb, length);
    setPositions(sbb, sp, dst, dp);
    return cr;
  }

  public static CoderResult checkMalformed(ByteBuffer sbb, int length) {
    int b1, b2;
    switch (length) {
      case 1:
        b1 = sbb.get();
        // 0xF8 to 0xFB start five-byte forms and 0xFC, 0xFD six-byte forms; with too few bytes
        // left, UNDERFLOW asks for more input instead.
        if (b1 >> 2 == -2) {
          if (sbb.remaining() < 4)
            return CoderResult.UNDERFLOW;
          return malformedResult(sbb, 5);
        }
        if (b1 >> 1 == -2) {
          if (sbb.remaining() < 5)
            return CoderResult.UNDERFLOW;
          return malformedResult(sbb, 6);
        }
        return CoderResult.malformedForLength(1);
      case 2:
        return CoderResult.malformedForLength(1);
      case 3:
        b1 = sbb.get();
        b2 = sbb.get();
        return CoderResult.malformedForLength((b1 == -32 &&
            (b2 & 0xe0) == 128) || isNotContinuation(b2) ?  1 : 2);
      case 4:
        b1 = sbb.get() & 0xff;
        b2 = sbb.get() & 0xff;
        // Compared as unsigned: a lead above 0xF4, or an F0 or F4 whose second byte puts the value
        // outside U+10000 to U+10FFFF.
        if (b1 > 244 || (b1 == 240 && (b2 < 144 || b2 > 191)) ||
            (b1 == 244 && (b2 & 0xf0) != 128) || isNotContinuation(b2))
          return CoderResult.malformedForLength(1);
        if (isNotContinuation(sbb.get()))
          return CoderResult.malformedForLength(2);
        return CoderResult.malformedForLength(3);
    }
    throw new IllegalStateException();
  }

  static void setPositions(Buffer sbb, int sp, Buffer dst, int dp) {
    sbb.position(sp - sbb.arrayOffset());
    dst.position(dp - dst.arrayOffset());
  }

  private static CoderResult flushResult(Buffer src, int sp, int sl, Buffer dst, int dp, int length) {
    setPositions(src, sp, dst, dp);
    // UNDERFLOW when input is used up or a sequence is incomplete; otherwise output ran out, so
    // OVERFLOW.
    return (length == 0 || sl - sp < length) ? CoderResult.UNDERFLOW :
        CoderResult.OVERFLOW;
  }

  @Override
  protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
    return decodeUtf8(in, out);
  }
}
