/*
 * Shows a horizontally scrolling row of tabs bound to a CustomViewPager and draws a sliding
 * indicator, an underline and dividers under it. setViewPager gives the pager the inner
 * PageChangeRelay and calls updateTabs, which builds one tab per adapter page (text or icon), plus
 * an optional trailing view, inside a single LinearLayout. The relay then feeds each scroll offset
 * to scrollToTab, to the scale or colour animation and to onDraw, and forwards every event to
 * pageChangeListener. currentPosition and positionOffset (the last scroll) place the indicator,
 * and selectedPosition (the last selected page) picks which title updateTabStyles styles as
 * selected. Call setTabData, setTabTips, setGravity, setTextTabPadding, setAnimStyle and the
 * interceptor before setViewPager, because they are read only while the tabs are built.
 */
package com.mivetia.android.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.ViewPager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.utils.coreutils.ScreenUtils;
import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.shape.ShapeTextView;
import com.mivetia.android.core.ui.viewpager.CustomViewPager;
import com.mivetia.android.core.utils.GlideHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The only child of this scroll view is tabsContainer, so the row can be wider than the view and
 * scroll; page tabs sit at indexes 0 to tabCount-1 and the trailing view, if any, sits at index
 * tabCount.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * addTabView calls both methods for every tab, including the trailing view at position
     * tabCount, before it sets the padding; getTabPadding must return at least two values, because
     * [0] and [1] are read without a length check.
     */
    public interface TabViewAddInterceptor {
        void onTabViewAdded(View tabView, int position);//hook点，修改tabView样式
        int[] getTabPadding(int position);//返回Tab额外的（左，右）padding
    }

    public interface TabClickListener {
        void onTabClick(View view, int position);//Tab点击监听器
    }

    /**
     * When shouldInterceptClick returns true, onTabClicked stops before the reselect listener, the
     * page switch and the dummy listener; only the click tracking still runs.
     */
    public interface TabClickInterceptor {
        boolean shouldInterceptClick(int position);
    }

    /**
     * If the pager adapter implements this, updateTabs builds every page tab as an ImageButton
     * from the returned drawable resource instead of a text tab made from the page title.
     */
    public interface TabIconProvider {
        int getTabIcon(int position);
    }

    /**
     * Passed to each PatchProxy.proxy call; when the returned result reports isSupported, the
     * method returns at once, with the result's value when it has one, and skips its own body.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * One relay per layout, handed to the pager in setViewPager; it updates this strip first and
     * then forwards each event to pageChangeListener.
     */
    private final PageChangeRelay pageChangeRelay = new PageChangeRelay();

    private LinearLayout tabsContainer;
    private CustomViewPager viewPager;
    /**
     * Page count at the last updateTabs; the trailing view is not counted, so loops bounded by
     * tabCount never style or divide it.
     */
    private int tabCount;//Tab数量

    /**
     * Both are written by onPageScrolled (and currentPosition also by the layout listener and by
     * restore); onDraw places the indicator between tab currentPosition and the next one, with the
     * offset running from 0 towards 1.
     */
    private int currentPosition = 0;
    private float positionOffset = 0;

    private Paint indicatorPaint;
    private Paint dividerPaint;

    private int indicatorColor = 0xFF666666;//指示连颜色
    private int underlineColor = 0x1A000000;//地平线颜色
    private int dividerColor = 0x1A000000;//Tab分割线颜色

    /**
     * Read in addTabView: with shouldExpand each tab gets width 0 and weight 1, so the row is
     * split evenly; with shouldPacked the row is centred.
     */
    private boolean shouldExpand = false;//Tab是否均分宽度
    private boolean shouldPacked = false;
    private boolean allCaps = false;//Text是否全大写

    /**
     * startOffset becomes the container's left padding; leftOffset and rightOffset are the margins
     * scrollToTab keeps between the followed tab and the visible edges. All three start as dp
     * counts and are converted to px in the constructor.
     */
    private int startOffset = 0;
    private int leftOffset = 10;
    private int rightOffset = 7;

    private int indicatorHeight = 8;//指示连高度
    private int indicatorWidth = 14;//指示连宽度

    private int underlineHeight = 0;//地平线高度
    private int dividerPadding = 0;//Tab分割线的（上，下）padding
    private int tabPaddingLeftRight = 0;//Tab的（左，右）padding
    private int tabBottomPadding = 0;//Tab的bottom padding

    private LinearLayout.LayoutParams wrapTabLayoutParams;//Tab自适应宽度
    private LinearLayout.LayoutParams expandTabLayoutParams;//Tab均分宽度

    private int gravity = 16;//Tab文字对齐方式

    /**
     * Each is added to the outer padding of the first or last page tab in addTabView and taken
     * back off the indicator span in onDraw, so the line stays under the content rather than under
     * the extra space.
     */
    private int paddingForLastTabRight = 0;//最后一个Tab右侧间距
    private int paddingForFirstTabLeft = 0;//第一个Tab左侧间距

    private int underlinePaddingLeftRight = 20;
    private int strokeWidth = 0;

    /**
     * When true, onDraw draws under the whole tab span and ignores indicatorWidth,
     * indicatorBottomPadding and the sliding animation; when false it draws a line of
     * indicatorWidth centred on the tab that slides with the scroll.
     */
    private boolean fullIndicatorWidth = true;//指示线是否占满Tab宽度

    private int textSize = 12;//未选中TabText大小
    private int selectedTabTextSize = 12;//选中TabText大小
    private int textColor = 0xFF666666;//未选中TabText颜色
    private int selectedTabTextColor = 0xFF666666;//选中TabText颜色
    private boolean textBorder;//未选中字体是否加粗
    private boolean selectTextBorder;//选中字体是否加粗

    private int fontStyle = Typeface.NORMAL;//字体样式
    /**
     * Background resource that updateTabStyles applies to each title TextView, not to the whole
     * tab container.
     */
    private int tabBackground = R.color.transparent;

    /**
     * Keyed by tab title text; a title found here gets the drawable on both sides, the selected
     * colour even when not selected, and an indicator narrowed by the drawable's width on each
     * side.
     */
    private HashMap<String, Drawable> drawableMap;

    private TabViewAddInterceptor tabViewAddInterceptor;

    private boolean smoothScroll = false;//点击Tab时是否平滑切换
    private Locale locale;

    private TabClickListener tabClickListener;
    private TabClickInterceptor tabClickDelegate;
    /**
     * Called for clicks on a tab whose position is tabCount or more, which is the trailing view.
     */
    private OnClickListener dummyTabClickListener;

    private int reservedValue = 0;
    private int dotColor = 0xFFEB4940;//角标颜色
    private int dotRadius = ScreenUtils.dpToPx(3.0F);//角标大小

    private int textTabPadding = ScreenUtils.dpToPx(5.0F);//Tab标题（左，右）padding
    private int selectedPosition = 0;//记录当前选中的item位置
    /**
     * Scale of an unselected title; the scale animation moves linearly between scaleRate and 1.
     */
    private float scaleRate = 1.0f;//未选中Tab的缩放比例
    private int dotHorizontalOffset;//角标水平偏移
    private int dotVerticalOffset;//角标垂直偏移
    private int indicatorBottomPadding;//指示连Bottom padding

    private static final int[] textAttrs = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    DisplayMetrics displayMetrics;

    /**
     * Used only for the right end of the sliding indicator, while the left end moves with the
     * offset squared, so the line stretches and then shrinks as it slides.
     */
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();//指示线移动插值器
    /**
     * Added after the page tabs in updateTabs; onPageScrolled also checks it before scrolling the
     * row fully to the right.
     */
    private View trailingView;//最后一个Tab View之后跟随的View
    private int animStyle;//Tab动画效果：114缩放，115颜色渐变
    /**
     * tabTips holds one count per tab position; for each text tab inside its range, addTextTab
     * adds either a badge or null to tabTipViews, so the list index matches the tab position.
     */
    private int[] tabTips;
    private List<ShapeTextView> tabTipViews = new ArrayList<>();
    /**
     * The current and next titles touched by the last transition step; updateColorTransition
     * resets them to progress 0 when the pair changes.
     */
    private TextView selectedTitle;
    private TextView selectedNextTitle;

    private Map<String, String> tabData = new HashMap<>();
    /**
     * pendingScroll becomes true once a drag starts; scrolledToEnd stops onPageScrolled from
     * repeating the smooth scroll to the far right until a later callback clears it.
     */
    private boolean pendingScroll = false;//是否开始拖动过
    private boolean scrolledToEnd = false;//是否已滚动到最右端

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets the defaults, converts the dp ones to px, then lets the XML attributes override them,
     * and builds the paints and the shared layout params.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(21150);
        setFillViewport(true);//ScrollView的内容，当小于屏幕时，伸展到屏幕；大于屏幕时，滚动
        setWillNotDraw(false);//true:不执行onDraw()方法,ViewGroup默认为true，View默认为false

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        //tabsContainer占满ScrollView
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        displayMetrics = getResources().getDisplayMetrics();
        // The conversion runs before the attribute reads, so an XML value, already in px, replaces
        // the default unscaled. Example: indicatorHeight 8 at density 2.0 becomes 16 px unless
        // pstsIndicatorHeight is given.
        startOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startOffset, displayMetrics);
        leftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftOffset, displayMetrics);
        rightOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightOffset, displayMetrics);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, displayMetrics);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, displayMetrics);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, displayMetrics);
        indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorWidth, displayMetrics);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, displayMetrics);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, displayMetrics);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, displayMetrics);

        // get system attrs (android:textSize and android:textColor)
        TypedArray typedArray = context.obtainStyledAttributes(attrs, textAttrs);
        // Indexes 0 and 1 follow the order of textAttrs (textSize, then textColor); the selected
        // colour is also read from index 1, so both colours equal android:textColor when it is
        // set, while the selected size always comes from the 12 dp default.
        textSize = typedArray.getDimensionPixelSize(0, textSize);
        textColor = typedArray.getColor(1, textColor);
        selectedTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedTabTextSize, displayMetrics);
        selectedTabTextColor = typedArray.getColor(1, selectedTabTextColor);
        typedArray.recycle();

        // get custom attrs
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = typedArray.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = typedArray.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = typedArray.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPaddingLeftRight = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPaddingLeftRight);
        tabBackground = typedArray.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackground);
        shouldExpand = typedArray.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        // Unlike the other flags, the default here is a literal false rather than the field's
        // current value.
        shouldPacked = typedArray.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldPacked, false);
        startOffset = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsStartOffset, startOffset);
        leftOffset = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsLeftOffset, leftOffset);
        rightOffset = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsRightOffset, rightOffset);
        allCaps = typedArray.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, allCaps);
        smoothScroll = typedArray.getBoolean(R.styleable.PagerSlidingTabStrip_pstsSmoothScroll, smoothScroll);
        dotColor = typedArray.getColor(R.styleable.PagerSlidingTabStrip_pstsDotColor, dotColor);
        dotRadius = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDotRadius, dotRadius);
        dotHorizontalOffset = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDotHorizontalOffset, dotHorizontalOffset);
        dotVerticalOffset = typedArray.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDotVerticalOffset, dotVerticalOffset);
        typedArray.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);//线条末端的形状,基本上我们都将选择圆角笔帽（ROUND)，这样看起来会比较好一些

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // strokeWidth defaults to 0, and a Paint stroke width of 0 draws hairlines, so dividers
        // are one pixel wide unless strokeWidth is set.
        dividerPaint.setStrokeWidth(strokeWidth);

        // Only the left edge gets startOffset, so the first tab starts that far in while the last
        // tab can still scroll fully into view.
        tabsContainer.setPadding(startOffset, 0, 0, 0);
        // Both params objects are shared by every tab; the expand variant's width 0 and weight 1
        // make the LinearLayout share the free width evenly.
        wrapTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

        if (locale == null) {
            // Used only by the manual upper-casing in updateTabStyles.
            locale = getResources().getConfiguration().locale;
        }

        drawableMap = new HashMap<>();

        AppMethodBeat.o(21150);
    }

    public void setOnTabViewAddInterceptor(SlidingTabLayout.TabViewAddInterceptor interceptor) {
        tabViewAddInterceptor = interceptor;
    }

    /**
     * The pager must already have an adapter: the field is set before the check, so even when this
     * throws, viewPager already points at the pager.
     */
    public void setViewPager(CustomViewPager pager) {
        AppMethodBeat.i(21151);
        if (PatchProxy.proxy(new Object[]{pager}, this, patchRedirect, false, 7210, new Class[]{CustomViewPager.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21151);
            return;
        }
        this.viewPager = pager;

        if (pager.getAdapter() == null) {
            IllegalStateException exception = new IllegalStateException("ViewPager does not have adapter instance.");
            AppMethodBeat.o(21151);
            throw exception;
        }

        // From here on, scroll and selection events go through the relay, which updates the strip
        // before calling pageChangeListener.
        pager.setOnPageChangeListener(pageChangeRelay);
        updateTabs();
        AppMethodBeat.o(21151);
    }

    /**
     * The stored listener gets all three page events, each after the strip has handled it, except
     * an onPageScrolled call that ends in the early scroll-to-end return.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Rebuilds the whole row, so it must run after setViewPager and again whenever the adapter's
     * count or titles change.
     */
    public void updateTabs() {
        AppMethodBeat.i(21152);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7211, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21152);
            return;
        }
        tabsContainer.removeAllViews();
        // getPageTitle must not return null for a text adapter, because toString is called on it.
        tabCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter() instanceof TabIconProvider) {
                addIconTab(i, ((TabIconProvider) viewPager.getAdapter()).getTabIcon(i));
            } else {
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }
        // The trailing view goes in at index tabCount, after all pages, and gets the same click
        // and padding setup; its clicks reach dummyTabClickListener.
        if (trailingView != null) {
            addTabView(tabCount, trailingView);
        }
        updateTabStyles();

        // Children have no width until layout, so scrolling to the current tab waits for the next
        // global layout; each updateTabs call adds its own listener.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onGlobalLayout() {
                AppMethodBeat.i(21200);
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7265, new Class[0], Void.TYPE).isSupported) {
                    AppMethodBeat.o(21200);
                    return;
                }
                // The listener removes itself on its first call so it runs only once;
                // removeGlobalOnLayoutListener is the older name used below API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Syncs currentPosition with the pager's page, so the indicator and scroll match
                // the page shown after a rebuild.
                currentPosition = viewPager.getCurrentItem();
                scrollToTab(currentPosition, 0);
                AppMethodBeat.o(21200);
            }
        });
        AppMethodBeat.o(21152);
    }

    /**
     * Maps a tab title to an image source string; addTextTab loads it into the tab's icon view, so
     * it must be set before the tabs are built.
     */
    public void setTabData(Map<String, String> tabData) {
        this.tabData = tabData;
    }

    /**
     * Inflates the navbar_title layout, sets up its title view, optionally adds a count badge and
     * an icon, and passes the result to addTabView.
     */
    private void addTextTab(final int position, String title) {
        AppMethodBeat.i(21153);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), title}, this, patchRedirect, false, 7212, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21153);
            return;
        }

        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.navbar_title, this, false);
        TextView tab = constraintLayout.findViewById(R.id.title);
        tab.setText(title);
        tab.setGravity(gravity);
        tab.setPadding(textTabPadding, 0, textTabPadding, 0);
        tab.setSingleLine();
        // Stores the animStyle current at build time on the title view.
        tab.setTag(animStyle);

        // Colour-transition titles get both end colours here; updateColorTransition later sets
        // only the progress between them.
        if (tab instanceof ChangeColorText) {
            ((ChangeColorText) tab).setNormalColor(textColor);
            ((ChangeColorText) tab).setChangeColor(selectedTabTextColor);
        }

        // A badge is added only when tabTips covers this position and the count gives non-empty
        // text.
        if (tabTips != null && position < tabTips.length) {
            String tipText = getTipText(tabTips[position]);
            if (!TextUtils.isEmpty(tipText)) {
                ShapeTextView shapeTextView = new ShapeTextView(getContext());
                shapeTextView.setId(View.generateViewId());
                shapeTextView.setText(tipText);
                shapeTextView.setTextColor(getContext().getResources().getColor(R.color.dot_text_color));
                // A corner radius of 7dp on a view 14dp high with a 14dp minimum width gives a
                // circle for one digit and a pill for longer text.
                shapeTextView.setCornerAndSolidColor(ScreenUtils.dpToPx(7f), getContext().getResources().getColor(R.color.dot_color));
                shapeTextView.setTextSize(0, ScreenUtils.dpToPx(7f));
                shapeTextView.setHeight(ScreenUtils.dpToPx(14f));
                shapeTextView.setMinWidth(ScreenUtils.dpToPx(14f));
                shapeTextView.setGravity(Gravity.CENTER);
                shapeTextView.setPadding(ScreenUtils.dpToPx(2f), 0, ScreenUtils.dpToPx(2f), 0);

                constraintLayout.addView(shapeTextView);

                // The set clones the layout's existing constraints first, so pinning the badge to
                // the title's top-end corner, 8dp down, keeps the title's own constraints.
                ConstraintSet set = new ConstraintSet();
                set.clone(constraintLayout);
                set.connect(shapeTextView.getId(), ConstraintSet.END, tab.getId(), ConstraintSet.END);
                set.connect(shapeTextView.getId(), ConstraintSet.TOP, tab.getId(), ConstraintSet.TOP, ScreenUtils.dpToPx(8f));
                set.applyTo(constraintLayout);
                tabTipViews.add(shapeTextView);
            } else {
                // A null entry keeps tabTipViews indexed by tab position for tabs with no badge.
                tabTipViews.add(null);
            }
        }

        // Looked up by the raw page title, so a title that differs in case or spacing finds no
        // icon.
        String tabIcon = tabData.get(title);
        if (!TextUtils.isEmpty(tabIcon)) {
            ImageView tabIconView = constraintLayout.findViewById(R.id.icon);
            tabIconView.setVisibility(View.VISIBLE);
            GlideHelper.getFromContext(getContext()).load(tabIcon).into(tabIconView);
        }

        addTabView(position, constraintLayout);
        AppMethodBeat.o(21153);
    }

    /**
     * Turns a count into badge text: 0 or less gives "", which means no badge; 5 gives "5"; 99
     * gives "99"; 100 or more gives "99+".
     */
    private String getTipText(int tipNum) {
        AppMethodBeat.i(21154);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(tipNum)}, this, patchRedirect, false, 7213, new Class[]{Integer.TYPE}, String.class);
        if (result.isSupported) {
            String str = (String) result.result;
            AppMethodBeat.o(21154);
            return str;
        } else if (tipNum <= 0) {
            AppMethodBeat.o(21154);
            return "";
        } else if (tipNum <= 99) {
            String valueOf = String.valueOf(tipNum);
            AppMethodBeat.o(21154);
            return valueOf;
        } else {
            AppMethodBeat.o(21154);
            return "99+";
        }
    }

    public void setTabTips(int[] tabTips) {
        this.tabTips = tabTips;
    }

    /**
     * Icon tabs are plain ImageButtons with no title view, so findTitleView returns null for them
     * and updateTabStyles stops at the first one.
     */
    private void addIconTab(final int position, int resId) {
        AppMethodBeat.i(21155);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Integer.valueOf(resId)}, this, patchRedirect, false, 7215, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21155);
            return;
        }
        ImageButton tab = new ImageButton(getContext());
        tab.setImageResource(resId);
        addTabView(position, tab);
        AppMethodBeat.o(21155);
    }

    /**
     * Sets the click handler, padding and layout params shared by every kind of tab, then inserts
     * the view into the row.
     */
    private void addTabView(final int position, View tabView) {
        AppMethodBeat.i(21156);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), tabView}, this, patchRedirect, false, 7216, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21156);
            return;
        }
        tabView.setFocusable(true);
        // The lambda captures position when the tab is built, so a click always reports the index
        // the tab had then.
        tabView.setOnClickListener(v -> onTabClicked(position, v));
        int paddingLeft = tabPaddingLeftRight;
        int paddingRight = tabPaddingLeftRight;

        if (tabViewAddInterceptor != null) {
            tabViewAddInterceptor.onTabViewAdded(tabView, position);
            int[] tabPadding = tabViewAddInterceptor.getTabPadding(position);
            // The interceptor's extra padding is added to tabPaddingLeftRight, not used in its
            // place.
            paddingLeft = tabPaddingLeftRight + tabPadding[0];
            paddingRight = tabPaddingLeftRight + tabPadding[1];
        }

        // The last-tab check comes first, so with a single page (position 0 equals tabCount-1)
        // only the right extra padding applies when paddingForLastTabRight is non-zero; the
        // trailing view at position tabCount gets neither extra.
        if (position == tabCount - 1 && paddingForLastTabRight != 0) {
            tabView.setPadding(paddingLeft, 0, paddingForLastTabRight + paddingRight, tabBottomPadding);
        } else if (position == 0 && paddingForFirstTabLeft != 0) {
            tabView.setPadding(paddingForFirstTabLeft + paddingLeft, 0, paddingRight, tabBottomPadding);
        } else {
            tabView.setPadding(paddingLeft, 0, paddingRight, tabBottomPadding);
        }
        // Centres the whole row, which is visible only when the tabs are narrower than the view.
        if (shouldPacked) {
            tabsContainer.setHorizontalGravity(Gravity.CENTER);
        }

        // Tabs are added in order, so inserting at position is the same as appending.
        tabsContainer.addView(tabView, position, shouldExpand ? expandTabLayoutParams : wrapTabLayoutParams);
        AppMethodBeat.o(21156);
    }

    /**
     * Runs in this order: the interceptor, then the reselect listener, then the page switch or the
     * dummy listener; trackViewOnClick is called on every return path.
     */
    private void onTabClicked(int position, View tabView) {
        AppMethodBeat.i(21197);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), tabView}, this, patchRedirect, false, 7264, new Class[]{Integer.TYPE, View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(tabView);
            AppMethodBeat.o(21197);
            return;
        }

        final TabClickInterceptor tabClickDelegate = this.tabClickDelegate;
        if (tabClickDelegate != null && tabClickDelegate.shouldInterceptClick(position)) {
            AopAutoTrackHelper.trackViewOnClick(tabView);
            AppMethodBeat.o(21197);
            return;
        }
        // The reselect listener fires only when the clicked tab is already the pager's current
        // page, and it fires before setCurrentItem.
        if (viewPager.getCurrentItem() == position) {
            if (tabClickListener != null) {
                tabClickListener.onTabClick(tabView, position);
            }
        }
        // Positions at or past tabCount have no page, so the click goes to the dummy listener
        // instead.
        if (position < tabCount) {
            viewPager.setCurrentItem(position, smoothScroll);
        } else {
            if (dummyTabClickListener != null) {
                dummyTabClickListener.onClick(tabView);
            }
        }
        AopAutoTrackHelper.trackViewOnClick(tabView);
        AppMethodBeat.o(21197);
    }

    /**
     * Restyles every page title: base size, colour, typeface and bold first, then the selected
     * overrides, then the drawable overlay. It runs on every layout pass through onLayout, so the
     * setters that call it take effect at once.
     */
    private void updateTabStyles() {
        AppMethodBeat.i(21157);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7218, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21157);
            return;
        }
        for (int i = 0; i < tabCount; i++) {
            TextView tabView = findTitleView(tabsContainer.getChildAt(i));
            // Stops at the first tab without a title view, so any later tabs keep their old style.
            if (tabView == null) {
                break;
            }

            tabView.setBackgroundResource(tabBackground);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tabView.setTextColor(textColor);
            // The typeface is taken from the first title styled and reused for all titles after
            // that, so only fontStyle varies.
            if (typeface == null) {
                typeface = tabView.getTypeface();
            }
            tabView.setTypeface(typeface, fontStyle);

            String title = tabView.getText().toString();
            // setAllCaps() is only available from API 14, so the upper case is made manually if we are on a
            // pre-ICS-build
            if (allCaps) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    tabView.setAllCaps(true);
                } else {
                    tabView.setText(title.toUpperCase(locale));
                }
            }

            TextPaint paint = tabView.getPaint();
            paint.setFakeBoldText(textBorder);

            // Resets the animation state first: under the scale style the selected title goes to
            // scale 1 and the others to scaleRate.
            if (i == selectedPosition) {
                applyTextState(tabView, true);
            } else {
                applyTextState(tabView, false);
            }

            // These override the base values set above, so the selected title's colour, size and
            // bold always win.
            if (i == selectedPosition) {
                tabView.setTextColor(selectedTabTextColor);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);
                paint.setFakeBoldText(selectTextBorder);
            }

            if (drawableMap.containsKey(title)) {
                Drawable drawable = drawableMap.get(title);
                tabView.setTextColor(selectedTabTextColor);
                tabView.setCompoundDrawablePadding(ScreenUtils.dpToPx(1.7f));
                // Keeps the drawable's intrinsic size but moves it 8 px down; the same drawable on
                // both sides keeps the text centred.
                drawable.setBounds(0, 8, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + 8);
                tabView.setCompoundDrawables(drawable, null, drawable, null);
            }
        }
        AppMethodBeat.o(21157);
    }

    /**
     * Scrolls only as far as needed to keep the point that moves with the page inside leftOffset
     * and rightOffset. Example: leftOffset 20, scrollX 300, tab left 250, width 100, offset 0.5
     * gives 300, which is under 320, so it scrolls to 280.
     */
    private void scrollToTab(int tabPosition, float positionOffset) {
        AppMethodBeat.i(21158);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(tabPosition), Float.valueOf(positionOffset)}, this, patchRedirect, false, 7221, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21158);
            return;
        }
        // Guards against calls before any tabs are built and against stale positions past the row.
        if (tabCount == 0) {
            AppMethodBeat.o(21158);
            return;
        }
        if (tabsContainer.getChildAt(tabPosition) == null) {
            AppMethodBeat.o(21158);
            return;
        }

        int childLeft = getChildLeft(tabPosition);
        int childRight = getChildRight(tabPosition);
        int currentTabWidth = tabsContainer.getChildAt(tabPosition).getWidth();
        // On the last tab there is no next one, so the current tab's width stands in for it.
        int nextTabWidth = tabsContainer.getChildAt((tabPosition + 1) < tabCount ? (tabPosition + 1) : tabPosition).getWidth();
        float newScrollX = childLeft + currentTabWidth * positionOffset;
        if (newScrollX < getScrollX() + leftOffset) {
            scrollTo((int) (newScrollX - leftOffset), 0);
        }
        // The right edge is projected with the next tab's width. Example: view width 400,
        // rightOffset 14, scrollX 280, tab right 350, next width 120, offset 0.5 gives 410, which
        // is under the 666 limit, so nothing moves.
        float newScrollXRight = childRight + nextTabWidth * positionOffset;
        if ((getScrollX() + getWidth() - rightOffset) < newScrollXRight) {
            scrollTo((int) (newScrollXRight - getWidth() + rightOffset), 0);
        }
        AppMethodBeat.o(21158);
    }

    /**
     * The child's left edge within tabsContainer, which already includes the container's
     * startOffset padding; this is the same space as scrollX.
     */
    private int getChildLeft(int position) {
        AppMethodBeat.i(21159);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 7223, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int intValue = ((Integer) result.result).intValue();
            AppMethodBeat.o(21159);
            return intValue;
        }
        View child = tabsContainer.getChildAt(position);
        int left = child.getLeft();
        AppMethodBeat.o(21159);
        return left;
    }

    /**
     * Right edge, in the same coordinates as getChildLeft.
     */
    private int getChildRight(int position) {
        AppMethodBeat.i(21160);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 7224, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int intValue = ((Integer) result.result).intValue();
            AppMethodBeat.o(21160);
            return intValue;
        }
        View child = tabsContainer.getChildAt(position);
        int right = child.getRight();
        AppMethodBeat.o(21160);
        return right;
    }

    /**
     * Draws in this order: the indicator, then the underline over the bottom strip, then the
     * dividers. The children's layout coordinates are used directly, so everything scrolls with
     * the tabs.
     */
    @Override
    public void onDraw(Canvas canvas) {
        AppMethodBeat.i(21161);
        if (PatchProxy.proxy(new Object[]{canvas}, this, patchRedirect, false, 7226, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21161);
            return;
        }
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            AppMethodBeat.o(21161);
            return;
        }
        final int height = getHeight();

        // draw indicator line
        indicatorPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) {
            AppMethodBeat.o(21161);
            return;
        }
        TextView tabView = findTitleView(currentTab);
        // The span starts as the whole tab, minus the extra first or last padding, so the
        // indicator sits under the tab's content.
        float lineLeft = (currentPosition == 0) ? (currentTab.getLeft() + paddingForFirstTabLeft) : currentTab.getLeft();
        float lineRight = (currentPosition == tabCount - 1) ? (currentTab.getRight() - paddingForLastTabRight) : currentTab.getRight();

        // A title with a side drawable loses the drawable's width from each end of the span, so
        // the line covers only the text.
        if (tabView != null && drawableMap.containsKey(tabView.getText().toString())) {
            Drawable drawable = drawableMap.get(tabView.getText().toString());
            lineLeft += drawable.getIntrinsicWidth();
            lineRight -= drawable.getIntrinsicWidth();
        }

        // Centres a fixed-width indicator. Example: span 100 to 300 gives a half width of 100, and
        // indicatorWidth 28 gives a line from 186 to 214.
        float halfLineWidth = (lineRight - lineLeft) * 0.5f;
        float indicatorLeft = lineLeft + halfLineWidth - indicatorWidth * 0.5f;
        float indicatorRight = indicatorLeft + indicatorWidth;

        // While sliding, the left end moves by centerDistance times the offset squared and the
        // right end by the accelerate-decelerate curve. At offset 0.5 these are 0.25 and 0.5 of
        // the distance, so the line is longer mid-way and both ends meet the next tab at 1.
        if (positionOffset > 0.f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            TextView nextTabView = findTitleView(nextTab);
            float nextTabLeft = nextTab.getLeft();
            float nextTabRight = (currentPosition + 1 == tabCount - 1) ? (nextTab.getRight() - paddingForLastTabRight) : nextTab.getRight();

            if (nextTabView != null && drawableMap.containsKey(nextTabView.getText().toString())) {
                Drawable drawable = drawableMap.get(nextTabView.getText().toString());
                nextTabLeft += drawable.getIntrinsicWidth();
                nextTabRight -= drawable.getIntrinsicWidth();
            }
            // distance between the centers of the current and the next tab
            float centerDistance = (nextTabRight - nextTabLeft) * 0.5f + halfLineWidth;

            indicatorLeft += centerDistance * positionOffset * positionOffset;
            indicatorRight += centerDistance * interpolator.getInterpolation(positionOffset);
        }
        // The stroke width is the indicator height, and y is height minus half of it, so the
        // line's lower edge sits on the view's bottom; the round cap adds half the height past
        // each end.
        indicatorPaint.setStrokeWidth(indicatorHeight);
        if (fullIndicatorWidth) {
            canvas.drawLine(lineLeft, height - indicatorHeight / 2f, lineRight, height - indicatorHeight / 2f, indicatorPaint);
        } else {
            // Only the fixed-width indicator is lifted by indicatorBottomPadding; the full-width
            // one always touches the bottom.
            canvas.drawLine(indicatorLeft, height - indicatorHeight / 2f - indicatorBottomPadding, indicatorRight, height - indicatorHeight / 2f - indicatorBottomPadding, indicatorPaint);
        }

        indicatorPaint.setColor(underlineColor);
        // The underline spans the full container width and is drawn after the indicator, so it
        // covers the indicator's bottom underlineHeight pixels.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, indicatorPaint);

        // draw divider
        dividerPaint.setColor(dividerColor);
        // Dividers go at the right edge of each page tab except the last one; the trailing view
        // gets none.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
        AppMethodBeat.o(21161);
    }

    /**
     * Returns the last direct child that is a DotTextView, or null when the view is not a
     * ViewGroup (as with icon tabs or a null view) or has no such child.
     */
    private TextView findTitleView(View tabLayout) {
        AppMethodBeat.i(21162);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tabLayout}, this, patchRedirect, false, 7227, new Class[]{View.class}, TextView.class);
        if (result.isSupported) {
            TextView textView = (TextView) result.result;
            AppMethodBeat.o(21162);
            return textView;
        }
        TextView tabTitleView = null;
        if (tabLayout instanceof ViewGroup) {
            ViewGroup currentTabView = (ViewGroup) tabLayout;
            int tabChildCount = currentTabView.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View childAt = currentTabView.getChildAt(i);
                if (childAt instanceof DotTextView) {
                    tabTitleView = (TextView) childAt;
                }
            }
        }
        AppMethodBeat.o(21162);
        return tabTitleView;
    }

    /**
     * Under the colour style: while the offset is above 0, fills the current title from the right
     * by 1 - offset and the next title from the left by offset; at exactly 0 it restyles every tab
     * through updateTabStyles instead.
     */
    private void updateColorTransition(int position, float positionOffset) {
        AppMethodBeat.i(21163);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Float.valueOf(positionOffset)}, this, patchRedirect, false, 7228, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21163);
            return;
        }
        if (positionOffset > 0f) {
            View selectedView = tabsContainer.getChildAt(position);
            if (selectedView == null) {
                AppMethodBeat.o(21163);
                return;
            }
            TextView selectedTitle = findTitleView(selectedView);

            if (selectedTitle instanceof ChangeColorText) {
                ((ChangeColorText) selectedTitle).setDirection(ChangeColorText.Direction.FROM_RIGHT_TO_LEFT);
                ((ChangeColorText) selectedTitle).setCurrentProgress(1 - positionOffset);
            }

            // position + 1 may be the trailing view or past the row; findTitleView then returns
            // null and the next-title steps are skipped.
            TextView nextTitle = findTitleView(tabsContainer.getChildAt(position + 1));
            if (nextTitle instanceof ChangeColorText) {
                ((ChangeColorText) nextTitle).setDirection(ChangeColorText.Direction.FROM_LEFT_TO_RIGHT);
                ((ChangeColorText) nextTitle).setCurrentProgress(positionOffset);
            }

            // When the pair of titles changes, the old ones go back to progress 0, so no tab is
            // left half-coloured.
            if (this.selectedTitle != null && selectedTitle != this.selectedTitle) {
                setTextProgress(this.selectedTitle, false);
            }

            if (this.selectedNextTitle != null && nextTitle != this.selectedNextTitle) {
                setTextProgress(this.selectedNextTitle, false);
            }

            this.selectedTitle = selectedTitle;
            this.selectedNextTitle = nextTitle;
        } else if (positionOffset == 0f) {
            updateTabStyles();
        }
        AppMethodBeat.o(21163);
    }

    /**
     * Sets the colour-transition progress to its end values: 1 for selected, 0 otherwise; titles
     * of any other type are ignored.
     */
    private void setTextProgress(TextView selectedTitle, boolean isSelected) {
        AppMethodBeat.i(21164);
        if (PatchProxy.proxy(new Object[]{selectedTitle, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7229, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21164);
            return;
        }
        if (!(selectedTitle instanceof ChangeColorText)) {
            AppMethodBeat.o(21164);
            return;
        }
        if (isSelected) {
            ((ChangeColorText) selectedTitle).setCurrentProgress(1f);
        } else {
            ((ChangeColorText) selectedTitle).setCurrentProgress(0f);
        }
        AppMethodBeat.o(21164);
    }

    /**
     * Sets a title to full size or to scaleRate, pivoting at the horizontal centre and two thirds
     * of the way down; before layout, when width or height is 0, the fixed fallback sizes keep the
     * pivot away from the corner.
     */
    private void setTextScale(TextView selectedTitle, boolean isSelected) {
        AppMethodBeat.i(21165);
        if (PatchProxy.proxy(new Object[]{selectedTitle, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7230, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21165);
            return;
        }
        int titleWidth = selectedTitle.getWidth();
        int titleHeight = selectedTitle.getHeight();
        if (isSelected) {
            selectedTitle.setScaleX(1.0f);
            selectedTitle.setScaleY(1.0f);

            selectedTitle.setPivotX(titleWidth == 0 ? ScreenUtils.dpToPx(68f) / 2f : titleWidth / 2f);
            selectedTitle.setPivotY((titleHeight == 0 ? ScreenUtils.dpToPx(46f) : titleHeight) * 2f / 3f);
        } else {
            selectedTitle.setScaleX(scaleRate);
            selectedTitle.setScaleY(scaleRate);

            selectedTitle.setPivotX(titleWidth == 0 ? ScreenUtils.dpToPx(68f) / 2f : titleWidth / 2f);
            selectedTitle.setPivotY((titleHeight == 0 ? ScreenUtils.dpToPx(46f) : titleHeight) * 2f / 3f);
        }
        AppMethodBeat.o(21165);
    }

    /**
     * Under the scale style, moves the scale linearly between 1 and scaleRate for the current and
     * next titles.
     */
    private void updateScaleTransition(int position, float positionOffset) {
        AppMethodBeat.i(21166);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Float.valueOf(positionOffset)}, this, patchRedirect, false, 7231, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21166);
            return;
        }
        // Written as a negation, so a NaN offset also returns early.
        if (!(positionOffset >= 0)) {
            AppMethodBeat.o(21166);
            return;
        }
        // 1.first
        TextView firstTabView = findTitleView(tabsContainer.getChildAt(position));
        if (firstTabView == null) {
            AppMethodBeat.o(21166); // NPE
            return;
        }
        // Example: scaleRate 0.8 and offset 0.25 give the current title 0.2 * 0.75 + 0.8 = 0.95.
        firstTabView.setScaleX((1 - scaleRate) * (1 - positionOffset) + scaleRate);
        firstTabView.setScaleY((1 - scaleRate) * (1 - positionOffset) + scaleRate);
        firstTabView.setPivotX(firstTabView.getWidth() / 2f);
        firstTabView.setPivotY(firstTabView.getHeight() * 2f / 3f);

        // 2.second
        if ((position + 1) >= tabCount) {
            AppMethodBeat.o(21166); // NPE
            return;
        }
        TextView secondTabView = findTitleView(tabsContainer.getChildAt(position + 1));
        if (secondTabView == null) {
            AppMethodBeat.o(21166); // NPE
            return;
        }
        // With the same numbers the next title gets 0.2 * 0.25 + 0.8 = 0.85; the two scales always
        // add up to 1 + scaleRate.
        secondTabView.setScaleX((1 - scaleRate) * positionOffset + scaleRate);
        secondTabView.setScaleY((1 - scaleRate) * positionOffset + scaleRate);
        int secondTabViewWidth = secondTabView.getWidth();
        int secondTabViewHeight = secondTabView.getHeight();
        secondTabViewWidth = secondTabViewWidth == 0 ? ScreenUtils.dpToPx(68f) : secondTabViewWidth;
        // An unmeasured next title falls back to this view's own height for the vertical pivot.
        secondTabViewHeight = secondTabViewHeight == 0 ? getHeight() : secondTabViewHeight;
        secondTabView.setPivotX(secondTabViewWidth / 2f);
        secondTabView.setPivotY(secondTabViewHeight * 2f / 3f);

        // Records the pair for updateColorTransition's reset check.
        selectedTitle = firstTabView;

        selectedNextTitle = secondTabView;
        AppMethodBeat.o(21166);
    }

    /**
     * Read in addTabView, so it applies only to tabs built afterwards.
     */
    public void setTabBottomPadding(int bottomPadding) {
        this.tabBottomPadding = bottomPadding;
    }

    /**
     * Read in addTextTab when each title is built.
     */
    public void setTextTabPadding(int textTabPadding) {
        this.textTabPadding = textTabPadding;
    }

    /**
     * 114 selects scaling and 115 colour filling; any other value turns off both, in
     * updateScrollTransition and in applyTextState.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * Dispatches one scroll step to the animation chosen by animStyle; onPageScrolled calls it
     * after scrollToTab.
     */
    public void updateScrollTransition(int position, float positionOffset) {
        AppMethodBeat.i(21167);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Float.valueOf(positionOffset)}, this, patchRedirect, false, 7232, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21167);
            return;
        }
        if (animStyle == 114) {
            updateScaleTransition(position, positionOffset);
        } else if (animStyle == 115) {
            updateColorTransition(position, positionOffset);
        }
        AppMethodBeat.o(21167);
    }

    /**
     * Sets one title's resting animation state; the colour style changes it only while
     * positionOffset is not 0, so at rest the colour progress is left as the transition last set
     * it.
     */
    public void applyTextState(TextView textView, boolean isSelected) {
        AppMethodBeat.i(21168);
        if (PatchProxy.proxy(new Object[]{textView, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7233, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21168);
            return;
        }
        if (animStyle == 114) {
            setTextScale(textView, isSelected);
        } else if (animStyle == 115 && positionOffset != 0f) {
            setTextProgress(textView, isSelected);
        }
        AppMethodBeat.o(21168);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        AppMethodBeat.i(21169);
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)}, this, patchRedirect, false, 7234, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21169);
            return;
        }
        // After the superclass has laid out the row, every layout pass restyles the titles, which
        // makes style setters visible without rebuilding the tabs.
        super.onLayout(changed, l, t, r, b);
        updateTabStyles();
        AppMethodBeat.o(21169);
    }

    /**
     * Read only in addTextTab, so it reaches only titles built later.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Nothing is restyled here; the new rate shows on the next transition step or layout pass.
     */
    public void setScaleRate(float rate) {
        this.scaleRate = rate;
    }

    /**
     * Both bold flags are read in updateTabStyles, on the next layout pass.
     */
    public void setSelectTextBoder(boolean boder) {
        this.selectTextBorder = boder;
    }

    public void setTextBoder(boolean boder) {
        this.textBorder = boder;
    }

    /**
     * The colour setters store the value and invalidate, so onDraw picks it up on the next frame.
     */
    public void setIndicatorColor(int indicatorColor) {
        AppMethodBeat.i(21170);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(indicatorColor)}, this, patchRedirect, false, 7235, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21170);
            return;
        }
        this.indicatorColor = indicatorColor;
        invalidate();
        AppMethodBeat.o(21170);
    }

    /**
     * Resolves the colour resource through the view's own resources.
     */
    public void setIndicatorColorResource(int resId) {
        AppMethodBeat.i(21171);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 7236, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21171);
            return;
        }
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
        AppMethodBeat.o(21171);
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    /**
     * Takes px with no conversion, unlike setIndicatorWidth.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        AppMethodBeat.i(21172);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(indicatorLineHeightPx)}, this, patchRedirect, false, 7237, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21172);
            return;
        }
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
        AppMethodBeat.o(21172);
    }

    /**
     * Px; onDraw uses it only when fullIndicatorWidth is false.
     */
    public void setIndicatorBottomPadding(int bottomPaddingPx) {
        AppMethodBeat.i(21173);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(bottomPaddingPx)}, this, patchRedirect, false, 7238, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21173);
            return;
        }
        this.indicatorBottomPadding = bottomPaddingPx;
        invalidate();
        AppMethodBeat.o(21173);
    }

    public int getIndicatorHeight() {
        return this.indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        AppMethodBeat.i(21174);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(underlineColor)}, this, patchRedirect, false, 7239, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21174);
            return;
        }
        this.underlineColor = underlineColor;
        invalidate();
        AppMethodBeat.o(21174);
    }

    public void setUnderlineColorResource(int resId) {
        AppMethodBeat.i(21175);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 7240, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21175);
            return;
        }
        this.underlineColor = getResources().getColor(resId);
        invalidate();
        AppMethodBeat.o(21175);
    }

    public int getUnderlineColor() {
        return this.underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        AppMethodBeat.i(21176);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(dividerColor)}, this, patchRedirect, false, 7241, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21176);
            return;
        }
        this.dividerColor = dividerColor;
        invalidate();
        AppMethodBeat.o(21176);
    }

    public void setDividerColorResource(int resId) {
        AppMethodBeat.i(21177);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 7242, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21177);
            return;
        }
        this.dividerColor = getResources().getColor(resId);
        invalidate();
        AppMethodBeat.o(21177);
    }

    public int getDividerColor() {
        return this.dividerColor;
    }

    /**
     * The argument is taken as px.
     */
    public void setUnderlineHeight(int underlineHeightPx) {
        AppMethodBeat.i(21178);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(underlineHeightPx)}, this, patchRedirect, false, 7243, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21178);
            return;
        }
        this.underlineHeight = underlineHeightPx;
        this.underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, this.underlineHeight, displayMetrics);
        invalidate();
        AppMethodBeat.o(21178);
    }

    /**
     * The argument is converted from dp.
     */
    public void setUnderlinePaddingLeftRight(int padding) {
        AppMethodBeat.i(21179);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(padding)}, this, patchRedirect, false, 7244, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21179);
            return;
        }
        this.underlinePaddingLeftRight = padding;
        this.underlinePaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.underlinePaddingLeftRight, displayMetrics);
        invalidate();
        AppMethodBeat.o(21179);
    }

    public int getUnderlineHeight() {
        return this.underlineHeight;
    }

    /**
     * The argument is converted from dp, while setIndicatorHeight takes px. Example: 14 at density
     * 3.0 gives 42 px.
     */
    public void setIndicatorWidth(int indicatorWidth) {
        AppMethodBeat.i(21180);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(indicatorWidth)}, this, patchRedirect, false, 7245, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21180);
            return;
        }
        this.indicatorWidth = indicatorWidth;
        this.indicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.indicatorWidth, displayMetrics);
        invalidate();
        AppMethodBeat.o(21180);
    }

    /**
     * Px; it trims both the top and the bottom of each divider.
     */
    public void setDividerPadding(int dividerPaddingPx) {
        AppMethodBeat.i(21181);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(dividerPaddingPx)}, this, patchRedirect, false, 7246, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21181);
            return;
        }
        this.dividerPadding = dividerPaddingPx;
        invalidate();
        AppMethodBeat.o(21181);
    }

    public int getDividerPadding() {
        return this.dividerPadding;
    }

    /**
     * The argument is converted from dp; it takes effect on the next scrollToTab call.
     */
    public void setLeftOffset(int leftOffset) {
        AppMethodBeat.i(21182);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(leftOffset)}, this, patchRedirect, false, 7247, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21182);
            return;
        }
        this.leftOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftOffset, displayMetrics);
        invalidate();
        AppMethodBeat.o(21182);
    }

    public int getLeftOffset() {
        return this.leftOffset;
    }

    /**
     * The argument is converted from dp and applied to the container's left padding at once.
     */
    public void setStartOffset(int start) {
        AppMethodBeat.i(21183);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(start)}, this, patchRedirect, false, 7248, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21183);
            return;
        }
        this.startOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, start, displayMetrics);
        tabsContainer.setPadding(this.startOffset, 0, 0, 0);
        AppMethodBeat.o(21183);
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    /**
     * The argument is converted from dp; it is used by scrollToTab's right-edge check.
     */
    public void setRightOffset(int rightOffset) {
        AppMethodBeat.i(21184);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(rightOffset)}, this, patchRedirect, false, 7249, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21184);
            return;
        }
        this.rightOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightOffset, displayMetrics);
        invalidate();
        AppMethodBeat.o(21184);
    }

    public int getRightOffset() {
        return this.rightOffset;
    }

    /**
     * Existing tabs keep the params they were added with; the new value reaches only tabs built by
     * the next updateTabs.
     */
    public void setShouldExpand(boolean shouldExpand) {
        AppMethodBeat.i(21185);
        if (PatchProxy.proxy(new Object[]{new Byte(shouldExpand ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7250, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21185);
            return;
        }
        this.shouldExpand = shouldExpand;
        requestLayout();
        AppMethodBeat.o(21185);
    }

    public boolean getShouldExpand() {
        return this.shouldExpand;
    }

    /**
     * Read in addTabView, so it applies when the tabs are next built.
     */
    public void setShouldPacked(boolean shouldPacked) {
        this.shouldPacked = shouldPacked;
    }

    /**
     * Read in updateTabStyles, and only for a true value.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    /**
     * The argument is converted from dp even though its name says px. Example: 14 at density 3.0
     * gives 42 px.
     */
    public void setTextSize(int textSizePx) {
        AppMethodBeat.i(21186);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(textSizePx)}, this, patchRedirect, false, 7251, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21186);
            return;
        }
        this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSizePx, displayMetrics);
        updateTabStyles();
        AppMethodBeat.o(21186);
    }

    public int getTextSize() {
        return this.textSize;
    }

    /**
     * Restyles at once; the selected tab keeps selectedTabTextColor.
     */
    public void setTextColor(int textColor) {
        AppMethodBeat.i(21187);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(textColor)}, this, patchRedirect, false, 7252, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21187);
            return;
        }
        this.textColor = textColor;
        updateTabStyles();
        AppMethodBeat.o(21187);
    }

    public void setTextColorResource(int resId) {
        AppMethodBeat.i(21188);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(resId)}, this, patchRedirect, false, 7253, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21188);
            return;
        }
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
        AppMethodBeat.o(21188);
    }

    /**
     * The argument is converted from dp, as in setTextSize.
     */
    public void setSelectedTabTextSize(int selectedTextSize) {
        AppMethodBeat.i(21189);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(selectedTextSize)}, this, patchRedirect, false, 7254, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21189);
            return;
        }
        this.selectedTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize, displayMetrics);
        updateTabStyles();
        AppMethodBeat.o(21189);
    }

    public void setSelectedTabTextColor(int selectedTextColor) {
        AppMethodBeat.i(21190);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(selectedTextColor)}, this, patchRedirect, false, 7255, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21190);
            return;
        }
        this.selectedTabTextColor = selectedTextColor;
        updateTabStyles();
        AppMethodBeat.o(21190);
    }

    /**
     * No invalidate here; the new mode shows on the next draw.
     */
    public void setFullIndicatorWidth(boolean enable) {
        this.fullIndicatorWidth = enable;
    }

    public int getTextColor() {
        return this.textColor;
    }

    /**
     * Filled from the first title styled and kept from then on; see updateTabStyles.
     */
    private Typeface typeface;

    /**
     * Passed with the cached typeface to setTypeface for every title.
     */
    public void setFontStyle(int fontStyle) {
        AppMethodBeat.i(21191);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(fontStyle)}, this, patchRedirect, false, 7257, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21191);
            return;
        }
        this.fontStyle = fontStyle;
        updateTabStyles();
        AppMethodBeat.o(21191);
    }

    /**
     * Applied to the titles on the next updateTabStyles, at the latest on the next layout pass.
     */
    public void setTabBackground(int resId) {
        this.tabBackground = resId;
    }

    public int getTabBackground() {
        return this.tabBackground;
    }

    /**
     * The argument is converted from dp; updateTabStyles does not touch padding, so existing tabs
     * keep their old padding until updateTabs rebuilds them.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        AppMethodBeat.i(21192);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(paddingPx)}, this, patchRedirect, false, 7258, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21192);
            return;
        }
        this.tabPaddingLeftRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingPx, displayMetrics);
        updateTabStyles();
        AppMethodBeat.o(21192);
    }

    /**
     * The argument is converted from dp; tab padding uses it only at the next build, but onDraw
     * uses it on the next draw.
     */
    public void setPaddingForLastTabRight(int paddingForLastTabRight) {
        AppMethodBeat.i(21193);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(paddingForLastTabRight)}, this, patchRedirect, false, 7259, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21193);
            return;
        }
        this.paddingForLastTabRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingForLastTabRight, displayMetrics);
        AppMethodBeat.o(21193);
    }

    /**
     * Same units and timing as setPaddingForLastTabRight, for the first tab's left side.
     */
    public void setPaddingForFirstTabLeft(int paddingForFirstTabLeft) {
        AppMethodBeat.i(21194);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(paddingForFirstTabLeft)}, this, patchRedirect, false, 7260, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21194);
            return;
        }
        this.paddingForFirstTabLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingForFirstTabLeft, displayMetrics);
        AppMethodBeat.o(21194);
    }

    /**
     * Fires only for a click on the tab whose page is already current.
     */
    public void setOnTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Consulted first on every tab click.
     */
    public void setOnTabClickDelegateListener(TabClickInterceptor onTabClickListener) {
        this.tabClickDelegate = onTabClickListener;
    }

    /**
     * Receives clicks on the trailing view.
     */
    public void setOnDummyTabClickListener(OnClickListener dummyTabClickListener) {
        this.dummyTabClickListener = dummyTabClickListener;
    }

    /**
     * Public, so it can also be assigned directly; the relay reads it on each event.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Turns the pager's events into strip updates and keeps currentPosition, positionOffset and
     * selectedPosition in step with the pager.
     */
    public class PageChangeRelay implements CustomViewPager.OnPageChangeListener {
        public static ChangeQuickRedirect patchRedirect;

        private PageChangeRelay() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            AppMethodBeat.i(21201);
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(position), Float.valueOf(positionOffset), Integer.valueOf(positionOffsetPixels)}, this, patchRedirect, false, 7267, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(21201);
                return;
            }

            if (tabsContainer.getChildAt(position) == null) {
                AppMethodBeat.o(21201);
                return;
            }

            currentPosition = position;
            SlidingTabLayout.this.positionOffset = positionOffset;

            if (position == tabCount - 1) {
                // On the last page, once a drag has started and the pixel offset is 0, a strip
                // with a trailing view is smooth-scrolled fully right one time; this early return
                // skips the indicator update and the forwarding.
                if (pendingScroll && positionOffsetPixels == 0 && trailingView != null && !scrolledToEnd) {
                    // The largest scroll that still fits: content width minus view width. Example:
                    // container 1200 and view 1080 give 120.
                    int childRight = tabsContainer.getWidth() - getWidth();
                    if (getScrollX() < childRight) {//未滚动到最右端
                        //滚动到最右端
                        smoothScrollTo(tabsContainer.getWidth() - getWidth(), 0);
                        scrolledToEnd = true;
                        AppMethodBeat.o(21201);
                        return;
                    }
                }
            }
            // Cleared on every normal step, so the next time the last page is reached the row can
            // snap to the end again.
            scrolledToEnd = false;
            scrollToTab(position, positionOffset);
            updateScrollTransition(position, positionOffset);
            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            AppMethodBeat.o(21201);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            AppMethodBeat.i(21202);
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(state)}, this, patchRedirect, false, 7268, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(21202);
                return;
            }
            // 0 and 1 are the pager's idle and dragging states; settling is only forwarded. When
            // idle the row snaps back to the pager's current page with no offset.
            if (state == 0) {//空闲
                scrollToTab(viewPager.getCurrentItem(), 0);
            } else if (state == 1) {//拖动中
                pendingScroll = true;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
            AppMethodBeat.o(21202);
        }

        @Override
        public void onPageSelected(int position) {
            AppMethodBeat.i(21203);
            if (PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, patchRedirect, false, 7269, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(21203);
                return;
            }

            selectedPosition = position;
            updateTabStyles();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            AppMethodBeat.o(21203);
        }

    }

    /**
     * Returns the live container; views added to it directly are not counted in tabCount and get
     * no click handling.
     */
    public LinearLayout getTabsContainer() {
        return this.tabsContainer;
    }

    public int getTabPaddingLeftRight() {
        return this.tabPaddingLeftRight;
    }

    public int getTabCount() {
        return tabCount;
    }

    /**
     * Stores currentPosition after the superclass state; writeToParcel and the Parcel constructor
     * must keep the same order.
     */
    public static class SavedState extends BaseSavedState {
        public static ChangeQuickRedirect patchRedirect;

        public static final Parcelable.Creator<SavedState> CREATOR;

        int position;

        static {
            AppMethodBeat.i(21206);
            // Rebuilds SavedState objects through the private Parcel constructor.
            CREATOR = new Parcelable.Creator<SavedState>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public SavedState createFromParcel(Parcel parcel) {
                    AppMethodBeat.i(21209);
                    SavedState createFromParcel = readFromParcel(parcel);
                    AppMethodBeat.o(21209);
                    return createFromParcel;
                }

                @Override
                public SavedState[] newArray(int size) {
                    AppMethodBeat.i(21208);
                    SavedState[] savedStateArr = createArray(size);
                    AppMethodBeat.o(21208);
                    return savedStateArr;
                }

                public SavedState readFromParcel(Parcel in) {
                    AppMethodBeat.i(21207);
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{in}, this, patchRedirect, false, 7271, new Class[]{Parcel.class}, SavedState.class);
                    if (result.isSupported) {
                        SavedState savedState = (SavedState) result.result;
                        AppMethodBeat.o(21207);
                        return savedState;
                    }
                    SavedState savedState2 = new SavedState(in);
                    AppMethodBeat.o(21207);
                    return savedState2;
                }

                public SavedState[] createArray(int size) {
                    return new SavedState[size];
                }
            };
            AppMethodBeat.o(21206);
        }

        public SavedState(Parcelable state) {
            super(state);
        }

        /**
         * Reads the superclass part first and then the int, matching the write order.
         */
        private SavedState(Parcel in) {
            super(in);
            AppMethodBeat.i(21204);
            position = in.readInt();
            AppMethodBeat.o(21204);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            AppMethodBeat.i(21205);
            if (PatchProxy.proxy(new Object[]{dest, Integer.valueOf(flags)}, this, patchRedirect, false, 7270, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
                AppMethodBeat.o(21205);
                return;
            }

            super.writeToParcel(dest, flags);
            dest.writeInt(position);
            AppMethodBeat.o(21205);
        }
    }

    /**
     * The state must be a SavedState from onSaveInstanceState, since it is cast without a check;
     * only currentPosition comes back, and a later updateTabs layout pass resets it to the pager's
     * page.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        AppMethodBeat.i(21195);
        if (PatchProxy.proxy(new Object[]{state}, this, patchRedirect, false, 7262, new Class[]{Parcelable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21195);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
        AppMethodBeat.o(21195);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        AppMethodBeat.i(21196);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7263, new Class[0], Parcelable.class);
        if (result.isSupported) {
            Parcelable parcelable = (Parcelable) result.result;
            AppMethodBeat.o(21196);
            return parcelable;
        }

        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        AppMethodBeat.o(21196);
        return savedState;
    }

}
