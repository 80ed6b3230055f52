package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 2130968734;

    public static final int cardCornerRadius = 2130968735;

    public static final int cardElevation = 2130968736;

    public static final int cardMaxElevation = 2130968738;

    public static final int cardPreventCornerOverlap = 2130968739;

    public static final int cardUseCompatPadding = 2130968740;

    public static final int cardViewStyle = 2130968741;

    public static final int contentPadding = 2130968901;

    public static final int contentPaddingBottom = 2130968902;

    public static final int contentPaddingLeft = 2130968904;

    public static final int contentPaddingRight = 2130968905;

    public static final int contentPaddingTop = 2130968907;

    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 2131099691;

    public static final int cardview_light_background = 2131099692;

    public static final int cardview_shadow_end_color = 2131099693;

    public static final int cardview_shadow_start_color = 2131099694;

    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 2131165266;

    public static final int cardview_default_elevation = 2131165267;

    public static final int cardview_default_radius = 2131165268;

    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 2131886094;

    public static final int CardView = 2131886361;

    public static final int CardView_Dark = 2131886362;

    public static final int CardView_Light = 2131886363;

    private style() {}
  }

  /**
   * Attributes that can be used with a CardView.
   * <p>
   * Includes the following attributes:
   * 
   * <table>
   * <colgroup align="left" />
   * <colgroup align="left" />
   * <tr>
   * <th>Attribute</th>
   * <th>Description</th>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_android_minWidth androidx.cardview:android_minWidth}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_android_minHeight androidx.cardview:android_minHeight}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_cardBackgroundColor androidx.cardview:cardBackgroundColor}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_cardCornerRadius androidx.cardview:cardCornerRadius}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_cardElevation androidx.cardview:cardElevation}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_cardMaxElevation androidx.cardview:cardMaxElevation}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_cardPreventCornerOverlap androidx.cardview:cardPreventCornerOverlap}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_cardUseCompatPadding androidx.cardview:cardUseCompatPadding}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_contentPadding androidx.cardview:contentPadding}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_contentPaddingBottom androidx.cardview:contentPaddingBottom}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_contentPaddingLeft androidx.cardview:contentPaddingLeft}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_contentPaddingRight androidx.cardview:contentPaddingRight}</code></td>
   * <td></td>
   * </tr>
   * <tr>
   * <td><code>{@link #CardView_contentPaddingTop androidx.cardview:contentPaddingTop}</code></td>
   * <td></td>
   * </tr>
   * </table>
   * 
   * @see #CardView_android_minWidth
   * @see #CardView_android_minHeight
   * @see #CardView_cardBackgroundColor
   * @see #CardView_cardCornerRadius
   * @see #CardView_cardElevation
   * @see #CardView_cardMaxElevation
   * @see #CardView_cardPreventCornerOverlap
   * @see #CardView_cardUseCompatPadding
   * @see #CardView_contentPadding
   * @see #CardView_contentPaddingBottom
   * @see #CardView_contentPaddingLeft
   * @see #CardView_contentPaddingRight
   * @see #CardView_contentPaddingTop
   */
  public static final class styleable {
    /**
     * This symbol is the offset where the
     * {@link android.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * This symbol is the offset where the
     * {@link android.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#cardBackgroundColor}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Background color for CardView.
     */
    public static final int CardView_cardBackgroundColor = 2;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#cardCornerRadius}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Corner radius for CardView.
     */
    public static final int CardView_cardCornerRadius = 3;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#cardElevation}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Elevation for CardView.
     */
    public static final int CardView_cardElevation = 4;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#cardMaxElevation}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * The maximum elevation to be used for the shadow of CardView.
     */
    public static final int CardView_cardMaxElevation = 5;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Whether CardView should add extra padding to content to avoid corner overlaps.
     */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#cardUseCompatPadding}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Whether CardView should add padding for shadow.
     */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#contentPadding}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Inner padding between the edges of the Card and children of the
     * CardView.
     */
    public static final int CardView_contentPadding = 8;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#contentPaddingBottom}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Bottom padding between the edges of the Card and children of the
     * CardView.
     */
    public static final int CardView_contentPaddingBottom = 9;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#contentPaddingLeft}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Left padding between the edges of the Card and children of the
     * CardView.
     */
    public static final int CardView_contentPaddingLeft = 10;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#contentPaddingRight}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Right padding between the edges of the Card and children of the
     * CardView.
     */
    public static final int CardView_contentPaddingRight = 11;

    /**
     * This symbol is the offset where the
     * {@link androidx.cardview.R.attr#contentPaddingTop}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * Top padding between the edges of the Card and children of the
     * CardView.
     */
    public static final int CardView_contentPaddingTop = 12;

    /**
     * Attributes that can be used with a CardView.
     * <p>
     * Includes the following attributes:
     * 
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr>
     * <th>Attribute</th>
     * <th>Description</th>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_android_minWidth androidx.cardview:android_minWidth}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_android_minHeight androidx.cardview:android_minHeight}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardBackgroundColor androidx.cardview:cardBackgroundColor}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardCornerRadius androidx.cardview:cardCornerRadius}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardElevation androidx.cardview:cardElevation}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardMaxElevation androidx.cardview:cardMaxElevation}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardPreventCornerOverlap androidx.cardview:cardPreventCornerOverlap}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_cardUseCompatPadding androidx.cardview:cardUseCompatPadding}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPadding androidx.cardview:contentPadding}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPaddingBottom androidx.cardview:contentPaddingBottom}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPaddingLeft androidx.cardview:contentPaddingLeft}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPaddingRight androidx.cardview:contentPaddingRight}</code></td>
     * <td></td>
     * </tr>
     * <tr>
     * <td><code>{@link #CardView_contentPaddingTop androidx.cardview:contentPaddingTop}</code></td>
     * <td></td>
     * </tr>
     * </table>
     * 
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = new int[] {
      0x0101013f,
      0x01010140,
      0x7f04009e,
      0x7f04009f,
      0x7f0400a0,
      0x7f0400a2,
      0x7f0400a3,
      0x7f0400a4,
      0x7f040145,
      0x7f040146,
      0x7f040148,
      0x7f040149,
      0x7f04014b
    };

    private styleable() {}
  }
}
