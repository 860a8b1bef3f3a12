/*
 * Byte tags that say which member table an FBTypeExpression union holds, with 0 meaning none.
 */
package io.evdavex.predfun.fb;

public final class FBTypeExpressionUnion {
  private FBTypeExpressionUnion() { }
  public static final byte NONE = 0;
  public static final byte numberConstant = 1;
  public static final byte stringConstant = 2;
  public static final byte field = 3;
  public static final byte unary = 4;
  public static final byte binary = 5;
  public static final byte binaryExact = 6;
  public static final byte ternaryIf = 7;
  public static final byte function = 8;

  public static final String names[] = { "NONE", "numberConstant", "stringConstant", "field", "unary", "binary", "binaryExact", "ternaryIf", "function", };

  /**
   * Looks up by tag, so name(5) gives "binary"; a tag outside 0 to 8 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
