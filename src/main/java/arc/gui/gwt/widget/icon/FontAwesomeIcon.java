/*
 * Renders a Font Awesome glyph as an image widget: a Div carrying the CSS classes "fa" plus the
 * icon's class, with the glyph sized through font-size and line-height rather than through an
 * image source. The nested Icon enum maps constants to icon class names and builds widgets or
 * Image instances from them. The Rotation enum maps rotate and flip effects to their classes.
 * After layout and on attach, the widget sets the font size to the smaller of its width and
 * height. The Image API methods call load handlers at once and build copies that carry the icon
 * name, base style and foreground colour.
 */
package arc.gui.gwt.widget.icon;

import arc.gui.gwt.style.StyleDeclaration;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.style.WidgetStyle;
import arc.gui.gwt.widget.Div;
import arc.gui.gwt.widget.image.ImageLoadHandler;
import arc.gui.image.Image;
import arc.gui.image.ImageWidget;
import arc.gui.resource.RelativeResource;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.HandlerRegistration;

public class FontAwesomeIcon extends ImageWidget
{
  public static final String VERSION = "3.2.1";
  /**
   * Registers the class's style: it imports the Font Awesome stylesheet, which defines the "fa"
   * classes applied below, and centres the text so the glyph sits in the middle of the widget's
   * box.
   */
  public static StyleDeclaration STYLES = new StyleDeclaration()
  {
    protected void declaration() {
      // The stylesheet path is resolved relative to the application's resources, so the CSS file
      // must be deployed under that path for any glyph to render.
      StyleRegistry.register(FontAwesomeIcon.class)
	.addImport(RelativeResource.relativePath("resources/font-awesome/css/font-awesome.min.css"))
        .setTextAlign(Style.TextAlign.CENTER);
    }
  };
  
  /**
   * Fetch the compiled style associated with <code>FontAwesomeIcon</code>.
   * 
   * @return the compiled style.
   */
  public static arc.gui.gwt.style.Style classStyle()
  {
    // Looks up the compiled style registered for this class by the STYLES declaration.
    return StyleRegistry.styleFor(FontAwesomeIcon.class);
  }

  /**
   * Each constant holds the CSS class of one glyph, and the widget and image factories below pass
   * that class on. Several constants share a glyph under different class names, so compare
   * constants or class names as needed.
   */
  public enum Icon
  {
    GLASS            ("fa-glass"),
    MUSIC            ("fa-music"),
    SEARCH           ("fa-search"),
    ENVELOPE_O       ("fa-envelope-o"),
    HEART            ("fa-heart"),
    STAR             ("fa-star"),
    STAR_O           ("fa-star-o"),
    USER             ("fa-user"),
    FILM             ("fa-film"),
    TH_LARGE         ("fa-th-large"),
    TH               ("fa-th"),
    TH_LIST          ("fa-th-list"),
    CHECK            ("fa-check"),
    TIMES            ("fa-times"),
    SEARCH_PLUS      ("fa-search-plus"),
    SEARCH_MINUS     ("fa-search-minus"),
    POWER_OFF        ("fa-power-off"),
    SIGNAL           ("fa-signal"),
    GEAR             ("fa-gear"),
    COG              ("fa-cog"),
    TRASH_O          ("fa-trash-o"),
    HOME             ("fa-home"),
    FILE_O           ("fa-file-o"),
    CLOCK_O          ("fa-clock-o"),
    ROAD             ("fa-road"),
    DOWNLOAD         ("fa-download"),
    ARROW_CIRCLE_O_DOWN ("fa-arrow-circle-o-down"),
    ARROW_CIRCLE_O_UP   ("fa-arrow-circle-o-up"),
    INBOX            ("fa-inbox"),
    PLAY_CIRCLE_O    ("fa-play-circle-o"),
    ROTATE_RIGHT     ("fa-rotate-right"),
    REPEAT           ("fa-repeat"),
    REFRESH          ("fa-refresh"),
    LIST_ALT         ("fa-list-alt"),
    LOCK             ("fa-lock"),
    FLAG             ("fa-flag"),
    HEADPHONES       ("fa-headphones"),
    VOLUME_OFF       ("fa-volume-off"),
    VOLUME_DOWN      ("fa-volume-down"),
    VOLUME_UP        ("fa-volume-up"),
    QRCODE           ("fa-qrcode"),
    BARCODE          ("fa-barcode"),
    TAG              ("fa-tag"),
    TAGS             ("fa-tags"),
    BOOK             ("fa-book"),
    BOOKMARK         ("fa-bookmark"),
    PRINT            ("fa-print"),
    CAMERA           ("fa-camera"),
    FONT             ("fa-font"),
    BOLD             ("fa-bold"),
    ITALIC           ("fa-italic"),
    TEXT_HEIGHT      ("fa-text-height"),
    TEXT_WIDTH       ("fa-text-width"),
    ALIGN_LEFT       ("fa-align-left"),
    ALIGN_CENTER     ("fa-align-center"),
    ALIGN_RIGHT      ("fa-align-right"),
    ALIGN_JUSTIFY    ("fa-align-justify"),
    LIST             ("fa-list"),
    DEDENT           ("fa-dedent"),
    OUTDENT          ("fa-outdent"),
    INDENT           ("fa-indent"),
    VIDEO_CAMERA     ("fa-video-camera"),
    PICTURE_O        ("fa-picture-o"),
    PENCIL           ("fa-pencil"),
    MAP_MARKER       ("fa-map-marker"),
    ADJUST           ("fa-adjust"),
    TINT             ("fa-tint"),
    EDIT             ("fa-edit"),
    PENCIL_SQUARE_O  ("fa-pencil-square-o"),
    SHARE_SQUARE_O   ("fa-share-square-o"),
    CHECK_SQUARE_O   ("fa-check-square-o"),
    ARROWS           ("fa-arrows"),
    STEP_BACKWARD    ("fa-step-backward"),
    FAST_BACKWARD    ("fa-fast-backward"),
    BACKWARD         ("fa-backward"),
    PLAY             ("fa-play"),
    PAUSE            ("fa-pause"),
    STOP             ("fa-stop"),
    FORWARD          ("fa-forward"),
    FAST_FORWARD     ("fa-fast-forward"),
    STEP_FORWARD     ("fa-step-forward"),
    EJECT            ("fa-eject"),
    CHEVRON_LEFT     ("fa-chevron-left"),
    CHEVRON_RIGHT    ("fa-chevron-right"),
    PLUS_CIRCLE      ("fa-plus-circle"),
    MINUS_CIRCLE     ("fa-minus-circle"),
    TIMES_CIRCLE     ("fa-times-circle"),
    CHECK_CIRCLE     ("fa-check-circle"),
    QUESTION_CIRCLE  ("fa-question-circle"),
    INFO_CIRCLE      ("fa-info-circle"),
    CROSSHAIRS       ("fa-crosshairs"),
    TIMES_CIRCLE_O   ("fa-times-circle-o"),
    CHECK_CIRCLE_O   ("fa-check-circle-o"),
    BAN              ("fa-ban"),
    ARROW_LEFT       ("fa-arrow-left"),
    ARROW_RIGHT      ("fa-arrow-right"),
    ARROW_UP         ("fa-arrow-up"),
    ARROW_DOWN       ("fa-arrow-down"),
    MAIL_FORWARD     ("fa-mail-forward"),
    SHARE            ("fa-share"),
    EXPAND           ("fa-expand"),
    COMPRESS         ("fa-compress"),
    PLUS             ("fa-plus"),
    MINUS            ("fa-minus"),
    ASTERISK         ("fa-asterisk"),
    EXCLAMATION_CIRCLE ("fa-exclamation-circle"),
    GIFT             ("fa-gift"),
    LEAF             ("fa-leaf"),
    FIRE             ("fa-fire"),
    EYE              ("fa-eye"),
    EYE_SLASH        ("fa-eye-slash"),
    WARNING          ("fa-warning"),
    EXCLAMATION_TRIANGLE ("fa-exclamation-triangle"),
    PLANE            ("fa-plane"),
    CALENDAR         ("fa-calendar"),
    RANDOM           ("fa-random"),
    COMMENT          ("fa-comment"),
    MAGNET           ("fa-magnet"),
    CHEVRON_UP       ("fa-chevron-up"),
    CHEVRON_DOWN     ("fa-chevron-down"),
    RETWEET          ("fa-retweet"),
    SHOPPING_CART    ("fa-shopping-cart"),
    FOLDER           ("fa-folder"),
    FOLDER_OPEN      ("fa-folder-open"),
    ARROWS_V         ("fa-arrows-v"),
    ARROWS_H         ("fa-arrows-h"),
    BAR_CHART_O      ("fa-bar-chart-o"),
    TWITTER_SQUARE   ("fa-twitter-square"),
    FACEBOOK_SQUARE  ("fa-facebook-square"),
    CAMERA_RETRO     ("fa-camera-retro"),
    KEY              ("fa-key"),
    GEARS            ("fa-gears"),
    COGS             ("fa-cogs"),
    COMMENTS         ("fa-comments"),
    THUMBS_O_UP      ("fa-thumbs-o-up"),
    THUMBS_O_DOWN    ("fa-thumbs-o-down"),
    STAR_HALF        ("fa-star-half"),
    HEART_O          ("fa-heart-o"),
    SIGN_OUT         ("fa-sign-out"),
    LINKEDIN_SQUARE  ("fa-linkedin-square"),
    THUMB_TACK       ("fa-thumb-tack"),
    EXTERNAL_LINK    ("fa-external-link"),
    SIGN_IN          ("fa-sign-in"),
    TROPHY           ("fa-trophy"),
    GITHUB_SQUARE    ("fa-github-square"),
    UPLOAD           ("fa-upload"),
    LEMON_O          ("fa-lemon-o"),
    PHONE            ("fa-phone"),
    /**
     * CHECK_EMPTY and SQUARE_O map to the same class, so two different constants can return equal
     * iconName() values.
     */
    CHECK_EMPTY (    "fa-square-o"),
    SQUARE_O         ("fa-square-o"),
    BOOKMARK_O       ("fa-bookmark-o"),
    PHONE_SQUARE     ("fa-phone-square"),
    TWITTER          ("fa-twitter"),
    FACEBOOK         ("fa-facebook"),
    GITHUB           ("fa-github"),
    UNLOCK           ("fa-unlock"),
    CREDIT_CARD      ("fa-credit-card"),
    RSS              ("fa-rss"),
    HDD_O            ("fa-hdd-o"),
    BULLHORN         ("fa-bullhorn"),
    BELL             ("fa-bell"),
    CERTIFICATE      ("fa-certificate"),
    HAND_O_RIGHT     ("fa-hand-o-right"),
    HAND_O_LEFT      ("fa-hand-o-left"),
    HAND_O_UP        ("fa-hand-o-up"),
    HAND_O_DOWN      ("fa-hand-o-down"),
    ARROW_CIRCLE_LEFT  ("fa-arrow-circle-left"),
    ARROW_CIRCLE_RIGHT ("fa-arrow-circle-right"),
    ARROW_CIRCLE_UP  ("fa-arrow-circle-up"),
    ARROW_CIRCLE_DOWN("fa-arrow-circle-down"),
    GLOBE            ("fa-globe"),
    WRENCH           ("fa-wrench"),
    TASKS            ("fa-tasks"),
    FILTER           ("fa-filter"),
    BRIEFCASE        ("fa-briefcase"),
    ARROWS_ALT       ("fa-arrows-alt"),
    GROUP            ("fa-group"),
    USERS            ("fa-users"),
    CHAIN            ("fa-chain"),
    LINK             ("fa-link"),
    CLOUD            ("fa-cloud"),
    FLASK            ("fa-flask"),
    CUT              ("fa-cut"),
    SCISSORS         ("fa-scissors"),
    COPY             ("fa-copy"),
    FILES_O          ("fa-files-o"),
    PAPERCLIP        ("fa-paperclip"),
    /**
     * SAVE uses the class of FLOPPY_O rather than a name built from its own constant, so class
     * names cannot be derived from constant names in general.
     */
    SAVE             ("fa-floppy-o"),
    FLOPPY_O         ("fa-floppy-o"),
    SQUARE           ("fa-square"),
    BARS             ("fa-bars"),
    LIST_UL          ("fa-list-ul"),
    LIST_OL          ("fa-list-ol"),
    STRIKETHROUGH    ("fa-strikethrough"),
    UNDERLINE        ("fa-underline"),
    TABLE            ("fa-table"),
    MAGIC            ("fa-magic"),
    TRUCK            ("fa-truck"),
    PINTEREST        ("fa-pinterest"),
    PINTEREST_SQUARE ("fa-pinterest-square"),
    GOOGLE_PLUS_SQUARE ("fa-google-plus-square"),
    GOOGLE_PLUS      ("fa-google-plus"),
    MONEY            ("fa-money"),
    CARET_DOWN       ("fa-caret-down"),
    CARET_UP         ("fa-caret-up"),
    CARET_LEFT       ("fa-caret-left"),
    CARET_RIGHT      ("fa-caret-right"),
    COLUMNS          ("fa-columns"),
    UNSORTED         ("fa-unsorted"),
    SORT             ("fa-sort"),
    SORT_DOWN        ("fa-sort-down"),
    SORT_ASC         ("fa-sort-asc"),
    SORT_UP          ("fa-sort-up"),
    SORT_DESC        ("fa-sort-desc"),
    ENVELOPE         ("fa-envelope"),
    LINKEDIN         ("fa-linkedin"),
    ROTATE_LEFT      ("fa-rotate-left"),
    UNDO             ("fa-undo"),
    LEGAL            ("fa-legal"),
    GAVEL            ("fa-gavel"),
    DASHBOARD        ("fa-dashboard"),
    TACHOMETER       ("fa-tachometer"),
    COMMENT_O        ("fa-comment-o"),
    COMMENTS_O       ("fa-comments-o"),
    FLASH            ("fa-flash"),
    BOLT             ("fa-bolt"),
    SITEMAP          ("fa-sitemap"),
    UMBRELLA         ("fa-umbrella"),
    PASTE            ("fa-paste"),
    CLIPBOARD        ("fa-clipboard"),
    LIGHTBULB_O      ("fa-lightbulb-o"),
    EXCHANGE         ("fa-exchange"),
    CLOUD_DOWNLOAD   ("fa-cloud-download"),
    CLOUD_UPLOAD     ("fa-cloud-upload"),
    USER_MD          ("fa-user-md"),
    STETHOSCOPE      ("fa-stethoscope"),
    SUITCASE         ("fa-suitcase"),
    BELL_O           ("fa-bell-o"),
    COFFEE           ("fa-coffee"),
    CUTLERY          ("fa-cutlery"),
    FILE_TEXT_O      ("fa-file-text-o"),
    BUILDING_O       ("fa-building-o"),
    HOSPITAL_O       ("fa-hospital-o"),
    AMBULANCE        ("fa-ambulance"),
    MEDKIT           ("fa-medkit"),
    FIGHTER_JET      ("fa-fighter-jet"),
    BEER             ("fa-beer"),
    H_SQUARE         ("fa-h-square"),
    PLUS_SQUARE      ("fa-plus-square"),
    ANGLE_DOUBLE_LEFT  ("fa-angle-double-left"),
    ANGLE_DOUBLE_RIGHT ("fa-angle-double-right"),
    ANGLE_DOUBLE_UP  ("fa-angle-double-up"),
    ANGLE_DOUBLE_DOWN("fa-angle-double-down"),
    ANGLE_LEFT       ("fa-angle-left"),
    ANGLE_RIGHT      ("fa-angle-right"),
    ANGLE_UP         ("fa-angle-up"),
    ANGLE_DOWN       ("fa-angle-down"),
    DESKTOP          ("fa-desktop"),
    LAPTOP           ("fa-laptop"),
    TABLET           ("fa-tablet"),
    MOBILE_PHONE     ("fa-mobile-phone"),
    MOBILE           ("fa-mobile"),
    CIRCLE_O         ("fa-circle-o"),
    QUOTE_LEFT       ("fa-quote-left"),
    QUOTE_RIGHT      ("fa-quote-right"),
    SPINNER          ("fa-spinner"),
    CIRCLE           ("fa-circle"),
    MAIL_REPLY       ("fa-mail-reply"),
    REPLY            ("fa-reply"),
    GITHUB_ALT       ("fa-github-alt"),
    FOLDER_O         ("fa-folder-o"),
    FOLDER_OPEN_O    ("fa-folder-open-o"),
    SMILE_O          ("fa-smile-o"),
    FROWN_O          ("fa-frown-o"),
    MEH_O            ("fa-meh-o"),
    GAMEPAD          ("fa-gamepad"),
    KEYBOARD_O       ("fa-keyboard-o"),
    FLAG_O           ("fa-flag-o"),
    FLAG_CHECKERED   ("fa-flag-checkered"),
    TERMINAL         ("fa-terminal"),
    CODE             ("fa-code"),
    REPLY_ALL        ("fa-reply-all"),
    MAIL_REPLY_ALL   ("fa-mail-reply-all"),
    STAR_HALF_EMPTY  ("fa-star-half-empty"),
    STAR_HALF_FULL   ("fa-star-half-full"),
    STAR_HALF_O      ("fa-star-half-o"),
    LOCATION_ARROW   ("fa-location-arrow"),
    CROP             ("fa-crop"),
    CODE_FORK        ("fa-code-fork"),
    UNLINK           ("fa-unlink"),
    CHAIN_BROKEN     ("fa-chain-broken"),
    QUESTION         ("fa-question"),
    INFO             ("fa-info"),
    EXCLAMATION      ("fa-exclamation"),
    SUPERSCRIPT      ("fa-superscript"),
    SUBSCRIPT        ("fa-subscript"),
    ERASER           ("fa-eraser"),
    PUZZLE_PIECE     ("fa-puzzle-piece"),
    MICROPHONE       ("fa-microphone"),
    MICROPHONE_SLASH ("fa-microphone-slash"),
    SHIELD           ("fa-shield"),
    CALENDAR_O       ("fa-calendar-o"),
    FIRE_EXTINGUISHER("fa-fire-extinguisher"),
    ROCKET           ("fa-rocket"),
    MAXCDN           ("fa-maxcdn"),
    CHEVRON_CIRCLE_LEFT ("fa-chevron-circle-left"),
    CHEVRON_CIRCLE_RIGHT("fa-chevron-circle-right"),
    CHEVRON_CIRCLE_UP("fa-chevron-circle-up"),
    CHEVRON_CIRCLE_DOWN("fa-chevron-circle-down"),
    HTML5            ("fa-html5"),
    CSS3             ("fa-css3"),
    ANCHOR           ("fa-anchor"),
    UNLOCK_ALT       ("fa-unlock-alt"),
    BULLSEYE         ("fa-bullseye"),
    ELLIPSIS_H       ("fa-ellipsis-h"),
    ELLIPSIS_V       ("fa-ellipsis-v"),
    RSS_SQUARE       ("fa-rss-square"),
    PLAY_CIRCLE      ("fa-play-circle"),
    TICKET           ("fa-ticket"),
    MINUS_SQUARE     ("fa-minus-square"),
    MINUS_SQUARE_O   ("fa-minus-square-o"),
    LEVEL_UP         ("fa-level-up"),
    LEVEL_DOWN       ("fa-level-down"),
    CHECK_SQUARE     ("fa-check-square"),
    PENCIL_SQUARE    ("fa-pencil-square"),
    EXTERNAL_LINK_SQUARE ("fa-external-link-square"),
    SHARE_SQUARE     ("fa-share-square"),
    COMPASS          ("fa-compass"),
    TOGGLE_DOWN      ("fa-toggle-down"),
    CARET_SQUARE_O_DOWN("fa-caret-square-o-down"),
    TOGGLE_UP        ("fa-toggle-up"),
    CARET_SQUARE_O_UP("fa-caret-square-o-up"),
    TOGGLE_RIGHT     ("fa-toggle-right"),
    CARET_SQUARE_O_RIGHT("fa-caret-square-o-right"),
    EURO             ("fa-euro"),
    EUR              ("fa-eur"),
    GBP              ("fa-gbp"),
    DOLLAR           ("fa-dollar"),
    USD              ("fa-usd"),
    RUPEE            ("fa-rupee"),
    INR              ("fa-inr"),
    CNY              ("fa-cny"),
    RMB              ("fa-rmb"),
    YEN              ("fa-yen"),
    JPY              ("fa-jpy"),
    RUBLE            ("fa-ruble"),
    ROUBLE           ("fa-rouble"),
    RUB              ("fa-rub"),
    WON              ("fa-won"),
    KRW              ("fa-krw"),
    BITCOIN          ("fa-bitcoin"),
    BTC              ("fa-btc"),
    FILE             ("fa-file"),
    FILE_TEXT        ("fa-file-text"),
    SORT_ALPHA_ASC   ("fa-sort-alpha-asc"),
    SORT_ALPHA_DESC  ("fa-sort-alpha-desc"),
    SORT_AMOUNT_ASC  ("fa-sort-amount-asc"),
    SORT_AMOUNT_DESC ("fa-sort-amount-desc"),
    SORT_NUMERIC_ASC ("fa-sort-numeric-asc"),
    SORT_NUMERIC_DESC("fa-sort-numeric-desc"),
    THUMBS_UP        ("fa-thumbs-up"),
    THUMBS_DOWN      ("fa-thumbs-down"),
    YOUTUBE_SQUARE   ("fa-youtube-square"),
    YOUTUBE          ("fa-youtube"),
    XING             ("fa-xing"),
    XING_SQUARE      ("fa-xing-square"),
    YOUTUBE_PLAY     ("fa-youtube-play"),
    DROPBOX          ("fa-dropbox"),
    STACK_OVERFLOW   ("fa-stack-overflow"),
    INSTAGRAM        ("fa-instagram"),
    FLICKR           ("fa-flickr"),
    ADN              ("fa-adn"),
    BITBUCKET        ("fa-bitbucket"),
    BITBUCKET_SQUARE ("fa-bitbucket-square"),
    TUMBLR           ("fa-tumblr"),
    TUMBLR_SQUARE    ("fa-tumblr-square"),
    LONG_ARROW_DOWN  ("fa-long-arrow-down"),
    LONG_ARROW_UP    ("fa-long-arrow-up"),
    LONG_ARROW_LEFT  ("fa-long-arrow-left"),
    LONG_ARROW_RIGHT ("fa-long-arrow-right"),
    APPLE            ("fa-apple"),
    WINDOWS          ("fa-windows"),
    ANDROID          ("fa-android"),
    LINUX            ("fa-linux"),
    DRIBBBLE         ("fa-dribbble"),
    SKYPE            ("fa-skype"),
    FOURSQUARE       ("fa-foursquare"),
    TRELLO           ("fa-trello"),
    FEMALE           ("fa-female"),
    MALE             ("fa-male"),
    GITTIP           ("fa-gittip"),
    SUN_O            ("fa-sun-o"),
    MOON_O           ("fa-moon-o"),
    ARCHIVE          ("fa-archive"),
    BUG              ("fa-bug"),
    VK               ("fa-vk"),
    WEIBO            ("fa-weibo"),
    RENREN           ("fa-renren"),
    PAGELINES        ("fa-pagelines"),
    STACK_EXCHANGE   ("fa-stack-exchange"),
    ARROW_CIRCLE_O_RIGHT("fa-arrow-circle-o-right"),
    ARROW_CIRCLE_O_LEFT ("fa-arrow-circle-o-left"),
    TOGGLE_LEFT      ("fa-toggle-left"),
    CARET_SQUARE_O_LEFT("fa-caret-square-o-left"),
    DOT_CIRCLE_O     ("fa-dot-circle-o"),
    WHEELCHAIR       ("fa-wheelchair"),
    VIMEO_SQUARE     ("fa-vimeo-square"),
    TURKISH_LIRA     ("fa-turkish-lira"),
    TRY              ("fa-try"),
    PLUS_SQUARE_O    ("fa-plus-square-o");

    /**
     * The CSS class name passed to the constructor, returned unchanged by iconName() and
     * toString().
     */
    private String _id;
    Icon(String id) {
      _id = id;
    }

    /**
     * Fetch the font awesome name of this icon.
     *
     * @return this icons css class name, for example FontAwesomeIcon.Icon.SEARCH.iconName() == "fa-search".
     */
    public String iconName() { return _id; }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
      // Returning the class name lets a constant be concatenated straight into a class attribute,
      // for example "fa " + Icon.SEARCH gives "fa fa-search".
      return _id;
    }

    /**
     * Create base widget for this icon, which will be approximately 15x15 
     * pixels when rendered.
     * 
     * @return font icon 
     */
    public FontAwesomeIcon create() { 
      // Uses the String constructor, so the widget gets the default 15 by 15 pixel size.
      return new FontAwesomeIcon(_id); 
    }
    
    /**
     * Create base widget for this icon with fixed pixel height and width.  
     * 
     * @param size pixels of width and height
     * @return font icon 
     */
    public FontAwesomeIcon create(int size) { 
      // The widget is built at the default 15 by 15 size and then resized square. For example,
      // create(24) ends up 24 by 24 with a 24px font once it is laid out or attached.
      FontAwesomeIcon fi = new FontAwesomeIcon(_id);
      fi.setSize(size);
      return fi;
    }

    /**
     * Create an image instance of this font icon.
     *
     * @return an <code>Image</code> instance for this font icon.
     */
    public Image image() { 
      // Passes the same 15 by 15 default used for widgets, given as long values.
      return new FontAwesomeImage(_id, 15L, 15L);
    }

    /**
     * Create an image instance of this font icon with pixel width and height.
     *
     * @param w pixel width
     * @param h pixel height
     * @return an <code>Image</code> instance for this font icon.
     */
    public Image image(int w, int h) {
      // Width and height are passed separately, so the image need not be square.
      return new FontAwesomeImage(_id, w, h);
    }
  }

  /**
   * Rotation and flip effects, each mapped to its css class name.
   */
  public enum Rotation
  {
    ROTATE_90        ("fa-rotate-90"),
    ROTATE_180       ("fa-rotate-180"),
    ROTATE_270       ("fa-rotate-270"),
    FLIP_VERTICAL    ("fa-flip-vertical"),
    FLIP_HORIZONTAL  ("fa-flip-horizontal");

    /**
     * The CSS class that setRotation applies to and removes from the icon element.
     */
    private String _cl;
    Rotation(String cl) {
      _cl = cl;
    }

    public String cssClassName() { return _cl; }
  }

  /**
   * Default box size used by the constructors that take no size, giving a 15px glyph through
   * updateIconSize.
   */
  private static final int DEFAULT_WIDTH = 15;
  private static final int DEFAULT_HEIGHT = 15;

  /**
   * Current icon class name. setIconName reads it to know which class to remove before it switches
   * to a new one.
   */
  private String     _name;
  /**
   * The widget's root element, captured once in the constructor. Every later class and style
   * change on the icon goes through it.
   */
  private Element    _el;
  /**
   * Rotation class currently applied, null until setRotation is first called. It is kept so that
   * the previous effect can be removed.
   */
  private Rotation   _layout;

  /**
   * Delegates with the 15 by 15 default size.
   */
  public FontAwesomeIcon(String iconName)  {
    this(iconName, DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }
  
  /**
   * Uses the enum's class name and the default size.
   */
  public FontAwesomeIcon(Icon icon) {
    this(icon.iconName(), DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  public FontAwesomeIcon(Icon icon, int width, int height) {
    this(icon.iconName(), width, height);
  }

  /**
   * The main constructor that the other three call: it wraps a Div, tags its element with "fa"
   * plus the icon class, and sets the box size. The font size itself is set later, by
   * updateIconSize.
   */
  public FontAwesomeIcon(String iconName, int width, int height) {
    _name = iconName;
    Div widget = new Div();
    // The Div becomes this widget's content before the element is read on the next line, so _el
    // refers to the Div's element.
    initWidget(widget);

    _el = element();
    arc.gui.gwt.style.Style.applyClassName(_el, qualifiedIconClassName(iconName));
    // Only the box is sized here. The glyph's font size follows once postLayout or onAttach call
    // updateIconSize.
    setSize(width, height);
  }

  public String iconName() {
    return _name;
  }
  
  /**
   * The old class must be removed before _name is overwritten, because the old name is needed to
   * build the string to revoke. Rotation, spin and fixed-width classes are left in place. Returns
   * this so calls can be chained.
   */
  public FontAwesomeIcon setIconName(String iconName) {
    arc.gui.gwt.style.Style.revokeClassName(_el, qualifiedIconClassName(_name));
    _name = iconName;
    arc.gui.gwt.style.Style.applyClassName(_el, qualifiedIconClassName(iconName));
    return this;
  }

  /**
   * Prefixes the base "fa" class, so "fa-search" becomes "fa fa-search", which carries both
   * classes the stylesheet needs for one glyph.
   */
  private static String qualifiedIconClassName(String name) {
    return "fa " + name;
  }

  /**
   * Set pixel size of this icon.
   * 
   * @param px width and height pixels
   */
  public void setSize(int px) {
    // Sets both dimensions to px, so updateIconSize later uses px as the font size.
    setSize(px, px);
  }

  /**
   * Apply fixed width effect to icon.
   * 
   * @param fixed true for fixed width, false for no fixed width
   */
  public void setFixedWidth(boolean fixed) {
    // Adds or removes the "fa-fw" class. Other classes on the element are left as they are.
    if (fixed) {
      arc.gui.gwt.style.Style.applyClassName(_el, "fa-fw");
    } else {
      arc.gui.gwt.style.Style.revokeClassName(_el, "fa-fw");
    }
  }
  
  /**
   * Apply spin effect to icon.
   * 
   * @param spin true to spin, false for no spin
   */
  public void setSpin(boolean spin) {
    // Adds or removes the "fa-spin" class independently of any rotation or flip class.
    if (spin) {
      arc.gui.gwt.style.Style.applyClassName(_el, "fa-spin");
    } else {
      arc.gui.gwt.style.Style.revokeClassName(_el, "fa-spin");
    }
  }
  
  /**
   * Set rotation effect of this icon.
   * 
   * @param layout the icon rotation effect
   */
  public void setRotation(Rotation layout) {
    // Removes the previous effect's class first, so that after any call with a Rotation only one
    // rotation or flip class stays on the element.
    if (_layout != null) {
      arc.gui.gwt.style.Style.revokeClassName(_el, _layout.cssClassName());
    }
    _layout = layout;
    // The new value is stored before its class is applied, so the next call knows what to revoke.
    arc.gui.gwt.style.Style.applyClassName(_el, _layout.cssClassName());
  }

  @Override
  protected void postLayout() {
    // The base layout runs first so that width() and height() reflect the new size before the font
    // is recomputed.
    super.postLayout();
    updateIconSize();
  }
  
  @Override
  protected void onAttach() {
    super.onAttach();
    // Recomputes the size on attach as well as after layout, so the font size is set once the
    // widget is in the document.
    updateIconSize();
  }
  
  protected void updateIconSize() {
    // The smaller side is used so the glyph fits in a non-square box. For example, a 20 by 30 box
    // gives a 20px font, and text centring then places the glyph in the middle of the wider side.
    int size = Math.min(width(), height());
    setComputedFontSize(size);
  }
  
  protected void setComputedFontSize(int size) {
    Style style = domStyle();
    // Sets the font size on the element's inline style, so the icon's CSS class cannot override
    // it.
    style.setFontSize(size, Style.Unit.PX);
    // Line height equals the font size, so the single line of text is exactly as tall as the glyph
    // and does not push the box taller.
    style.setLineHeight(size, Style.Unit.PX);
  }

  /*
   * Image API
   */
  
  private static HandlerRegistration HANDLER = new HandlerRegistration() {
    // Removal does nothing, because no handler is ever stored. A single instance is shared by
    // every icon.
    public void removeHandler() {
    }
  };
  
  @Override
  public HandlerRegistration addLoadHandler(ImageLoadHandler handler) {
    // A glyph has no image resource to wait for, so the handler is called synchronously, before
    // this method returns, with this widget as the loaded image.
    handler.loaded(this);
    // this has no events
    return HANDLER;
  }

  @Override
  public ImageWidget resizeCopyOf(int width, int height) {
    // The copy gets the requested size, but only its name, base style and foreground colour are
    // carried over. Spin, fixed-width and rotation classes set on this icon are not copied.
    FontAwesomeIcon copy = new FontAwesomeIcon(iconName(), width, height);
    WidgetStyle ws = style();
    // Without a widget style there is nothing more to copy, and the copy keeps only the Font
    // Awesome class styling.
    if (ws != null) {
      arc.gui.gwt.style.Style bs = ws.baseStyle();
      if (bs != null)
        copy.setStyle(bs);
      if (ws.foregroundColour() != null)
        copy.setColour(ws.foregroundColour());
    }
    return copy;
  }

  @Override
  public ImageWidget copyOf() {
    // Same as resizeCopyOf, but the copy keeps this widget's current width and height.
    FontAwesomeIcon copy = new FontAwesomeIcon(iconName(),width(),height());
    WidgetStyle ws = style();
    if (ws != null) {
      arc.gui.gwt.style.Style bs = ws.baseStyle();
      if (bs != null)
        copy.setStyle(bs);
      if (ws.foregroundColour() != null)
        copy.setColour(ws.foregroundColour());
    }
    return copy;
  }

  /**
   * Convert a font icon enumeration to a css class name including a fixed width icon rule.
   *
   * @param icon to convert
   * @return css class name
   */
  public static String fixedWidthClassName(Icon icon) {
    // Builds the full class string without a widget, for example Icon.SEARCH gives "fa fa-search
    // fa-fw", for use where a class attribute is set directly.
    return "fa " + icon.iconName() + " fa-fw";
  }

}
