/*
 * Shows a draggable icon over an activity's content root and docks it half off the left or right
 * edge. show builds a full-screen transparent FrameLayout that holds an ArcTextImageView, adds it
 * to android.R.id.content, and places the icon once a layout with nonzero size happens. The
 * container's touch listener hit-tests each press against a cached screen box and consumes presses
 * on the icon. It drags the icon once the finger moves more than 15 px. On release it runs the
 * click callback for short taps, then animates the icon to the nearer edge with reduced scale,
 * rotation and alpha. Arc-text settings made before show are kept in pending fields and applied
 * when the view is created. destroy tears everything down and turns later calls into no-ops.
 */
package com.dornelia.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.decrypt_string;

/**
 * 熊猫悬浮控件助手类
 *
 * 职责：显示、定位、拖拽、点击、贴边半透明、弧形文字旋转显示
 *
 */
public class PandaFloatHelper {

    /**
     * Used for resources, the content root, the window service lookup and creating both views;
     * held for the helper's whole life.
     */
    private final Activity activity;


    // ==================== 基础View ====================
    private ArcTextImageView ivPanda;
    private FrameLayout touchContainer;  // 触摸容器
    private ViewGroup rootView;

    private Animator animator;  // 当前动画
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;  // places the icon after the first layout

    // ==================== 触摸缓存（优先消费策略） ====================
    private Runnable clickListener;
    private boolean isTouchingPanda = false;  // 是否正在拖动/消费触摸事件
    /**
     * Screen-space box of the icon as drawn, refreshed by updatePandaLocationCache; each
     * ACTION_DOWN is hit-tested against it with a 3 px margin.
     */
    private float pandaLeft, pandaTop, pandaRight, pandaBottom;
    /**
     * False until the first cache refresh and again after destroy; a press while it is false is
     * not consumed.
     */
    private boolean hasLocationCache = false;
    /**
     * lastRaw* feeds the incremental drag deltas, while downRaw* keeps the press point for the
     * click-or-drag decision.
     */
    private float lastRawX, lastRawY;
    private float downRawX, downRawY;
    /**
     * Set once either axis moves more than CLICK_MAX_OFFSET from the press point; before that,
     * moves are consumed but the icon stays put.
     */
    private boolean isDrag;

    // ==================== 状态标志 ====================
    private boolean isAttachedToSide = false;  // 是否已吸附到侧边
    /**
     * Starts as a decoded constant, is replaced at first placement and at each docking, and is
     * read by setArcSweepDeg and switchImage to pick the left or right arrangement.
     */
    private String currentSide = decrypt_string.decrypt(new int[]{21865, 27, 0, 14, 1, 29});      // 当前吸附的方向
    private boolean isDestroyed = false;       // 是否已销毁

    // ==================== 图片 ====================
    private int currentImageType = -1;         // 当前图片类型
    /**
     * Zero means unset; at creation a zero normal id is filled from the type-zero resource, and
     * zero side ids fall back to the normal id.
     */
    private int normalResId = 0;               // 正常状态图片资源ID
    private int leftSideResId = 0;             // 左侧状态图片资源ID
    private int rightSideResId = 0;            // 右侧状态图片资源ID

    // ==================== 真实屏幕尺寸 ====================
    private int realScreenWidth = 0;           // 真实屏幕宽度
    /**
     * Fallback sizes from Display.getRealSize, used only while the content root still reports zero
     * size.
     */
    private int realScreenHeight = 0;          // 真实屏幕高度

    // 弧形文字配置缓存（在view创建前设置，创建后应用）
    private String pendingArcText = null;
    /**
     * -1 marks the style as not set; at creation size, color and ratio are applied together only
     * when this is positive.
     */
    private float pendingTextSizePx = -1;
    private int pendingTextColor = 0;
    private float pendingRadiusRatio = -1;
    private boolean pendingHeadToCenter = false;
    private boolean pendingKeepUpright = false;
    /**
     * Sweep passed to setArcRange: the right-side range starts at 270 with the value as is, the
     * left-side range starts at -90 with its absolute value.
     */
    private float arcSweepDeg = -180;

    // ==================== 常量 ====================
    private static final String CONTAINER_TAG = "panda_float_container";
    /**
     * Raw pixels, not dp, used by both the per-axis drag test and the Euclidean click test.
     * Example: a release 10 px right and 10 px down is about 14.1 px away, under 15, so it counts
     * as a tap.
     */
    private static final float CLICK_MAX_OFFSET = 15f;
    /**
     * Degrees applied at the side: positive when docked left, negative when docked right.
     */
    private static final float SIDE_ROTATION_ANGLE = 50f;
    private static final float SIDE_ALPHA = 0.5f;
    private static final float NORMAL_ALPHA = 1.0f;
    /**
     * Set by show from viewSizeDp through dp2px and zero before that. Example: 60 dp at density
     * 2.75 gives 60*2.75+0.5 = 165.5, truncated to 165 px.
     */
    private int viewSizePx;
    private final int viewSizeDp=60;
    // ==================== 构造方法 ====================
    public PandaFloatHelper(Activity activity) {
        this.activity = activity;
        // Reads the display size up front so the size getters have a fallback before any layout.
        updateRealScreenSize();
    }

    public void setOnPandaClickListener(Runnable listener) {
        // Runs on the UI thread from the touch listener after a short tap; with null, taps only
        // dock the icon.
        this.clickListener = listener;
    }

    // ==================== 弧形文字配置方法 ====================

    /**
     * 设置弧形文字内容
     */
    public void setArcText(String text) {
        // Also stored so that a later show applies it to the view it creates.
        this.pendingArcText = text;
        if (ivPanda != null) {
            ivPanda.setArcText(text);
        }
    }

    /**
     * 设置弧形文字样式
     */
    public void setArcTextStyle(float textSizePx, int textColor, float radiusRatio) {
        // Cached for show, which applies the three values only when textSizePx is positive.
        this.pendingTextSizePx = textSizePx;
        this.pendingTextColor = textColor;
        this.pendingRadiusRatio = radiusRatio;
        if (ivPanda != null) {
            ivPanda.setTextSizePx(textSizePx);
            ivPanda.setTextColorInt(textColor);
            ivPanda.setRadiusRatio(radiusRatio);
        }
    }

    /**
     * 设置文字居中方式
     */
    public void setArcTextHeadToCenter(boolean headToCenter) {
        this.pendingHeadToCenter = headToCenter;
        if (ivPanda != null) {
            ivPanda.setHeadToCenter(headToCenter);
        }
    }

    /**
     * 设置文字朝向模式
     */
    public void setArcTextKeepUpright(boolean keepUpright) {
        this.pendingKeepUpright = keepUpright;
        if (ivPanda != null) {
            ivPanda.setKeepUpright(keepUpright);
        }
    }

    /**
     * 设置文字阴影效果
     */
    public void setArcTextShadowEnabled(boolean enabled) {
        // Not cached, so a call made before show has no effect on the view show creates.
        if (ivPanda != null) {
            ivPanda.setArcTextShadowEnabled(enabled);
        }
    }

    public void setArcSweepDeg(float deg){
        // Stored even without a view; show applies it at creation with the 270 start.
        this.arcSweepDeg=deg;
        if(ivPanda==null)return;
        // When currentSide matches this decoded constant, the range uses the -90 start with the
        // absolute sweep, the arrangement attachToSide applies on its left-hand branch.
        if(decrypt_string.decrypt(new int[]{38434, 78, 71, 68, 86}).equals(currentSide))
            ivPanda.setArcRange(-90,Math.abs(deg));
        else
            ivPanda.setArcRange(270,deg);
    }
    /**
     * 设置图片资源ID
     */
    public void setPandaImages(int normalResId, int leftSideResId, int rightSideResId) {
        // Only stores the ids; the image on screen is not changed until show, switchImage, docking
        // or expand sets one.
        this.normalResId = normalResId;
        this.leftSideResId = leftSideResId;
        this.rightSideResId = rightSideResId;
    }

    // ==================== 核心方法 ====================

    /**
     * 显示控件
     * @param imageType 图片类型：0 或 1
     */
    public void show(int imageType) {
        if (isDestroyed) {
            return;  // 已销毁，不再显示
        }

        // A repeat call only swaps the image; container, listeners and position are kept.
        if (touchContainer != null && ivPanda != null) {
            // 已初始化，只切换图片
            switchImage(imageType);
            return;
        }

        // 更新真实屏幕尺寸
        updateRealScreenSize();

        // 首次初始化：根据imageType设置图片资源
        String typeZeroResName = decrypt_string.decrypt(new int[]{40525, 31, 99, 41, 63, 44, 58, 44, 47, 33, 40, 99,
                36, 46, 46, 18, 61, 44, 35, 41, 44});
        // Types other than 0 and 1 leave earlier ids from setPandaImages in place, and zero ids
        // are filled further down.
        if (imageType == 0) {
            setPandaImages(
                    getIdentifier(activity, typeZeroResName),
                    getIdentifier(activity, typeZeroResName),
                    getIdentifier(activity, typeZeroResName)
            );
        } else if (imageType == 1) {
            String typeOneResName = decrypt_string.decrypt(new int[]{31458, 176, 204, 134, 144, 131, 149, 131, 128,
                    142, 135, 204, 139, 129, 129, 189, 129, 131, 150});
            setPandaImages(
                    getIdentifier(activity, typeOneResName),
                    getIdentifier(activity, typeOneResName),
                    getIdentifier(activity, typeOneResName)
            );
        }
        // Recorded so switchImage can skip a request for the type already shown.
        currentImageType = imageType;


        // Content root; its size bounds dragging and docking, and the container is added to it.
        this.rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // 转换viewSizeDp为px
        viewSizePx = dp2px(viewSizeDp);

        String containerTag = decrypt_string.decrypt(new int[]{43165, 237, 252, 243, 249, 252, 194, 251, 241, 242,
                252, 233, 194, 254, 242, 243, 233, 252, 244, 243, 248, 239});
        // Removes tagged FrameLayout containers left by an earlier helper so only one exists. The
        // loop runs from the last child down, so removeViewAt never shifts an index not yet
        // visited.
        if (rootView != null) {
            for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
                View child = rootView.getChildAt(i);
                if (child instanceof FrameLayout) {
                    if (containerTag.equals(child.getTag())) {
                        rootView.removeViewAt(i);
                    }
                }
            }
        }

        // Fills the content root so its listener sees every touch there; touches away from the
        // icon return false and pass on.
        touchContainer = new FrameLayout(activity);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        touchContainer.setLayoutParams(containerParams);
        touchContainer.setBackgroundColor(Color.TRANSPARENT);
        // Clipping is off so the icon can be drawn half past the container's edge when docked.
        touchContainer.setClipChildren(false);
        touchContainer.setClipToPadding(false);
        // 设置唯一标识，方便识别和清理旧容器
        touchContainer.setTag(containerTag);

        // 创建ArcTextImageView
        ivPanda = new ArcTextImageView(activity);
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(viewSizePx, viewSizePx);
        ivPanda.setLayoutParams(ivParams);
        ivPanda.setElevation(20f);
        ivPanda.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivPanda.setClipToOutline(false);
        // Pivot at the center so the side scale and rotation keep the icon centered where it sits.
        ivPanda.setPivotX(viewSizePx / 2f);
        ivPanda.setPivotY(viewSizePx / 2f);

        // 设置默认图片（如果未设置则使用类型0的图片）
        if (normalResId == 0) {
            normalResId = getIdentifier(activity, typeZeroResName);
        }
        if (leftSideResId == 0) {
            leftSideResId = normalResId;
        }
        if (rightSideResId == 0) {
            rightSideResId = normalResId;
        }

        ivPanda.setImageResource(normalResId);
        ivPanda.setAlpha(NORMAL_ALPHA);

        // 应用外部设置的弧形文字配置
        if (pendingArcText != null) {
            ivPanda.setArcText(pendingArcText);
        }
        if (pendingTextSizePx > 0) {
            ivPanda.setTextSizePx(pendingTextSizePx);
            ivPanda.setTextColorInt(pendingTextColor);
            ivPanda.setRadiusRatio(pendingRadiusRatio);
        }
        ivPanda.setHeadToCenter(pendingHeadToCenter);
        ivPanda.setKeepUpright(pendingKeepUpright);
        // Starts with the right-side arc range, matching the first placement on the right edge.
        ivPanda.setArcRange(270,arcSweepDeg);
        touchContainer.addView(ivPanda);

        // 把touchContainer添加到内容根布局
        rootView.addView(touchContainer);

        // 禁用父布局裁剪
        if (rootView != null) {
            // Clipping is turned off on the content root as well; destroy sets both flags back to
            // true.
            rootView.setClipChildren(false);
            rootView.setClipToPadding(false);
        }

        // touchContainer负责触摸拦截
        touchContainer.setOnTouchListener((v, event) -> {
            // After destroy, touches pass through untouched.
            if (ivPanda == null || rootView == null || isDestroyed) {
                return false;
            }

            float rawX = event.getRawX();
            float rawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Refreshed on every press because animations and layout may have moved the
                    // icon since the last cache.
                    updatePandaLocationCache();  // 缓存位置

                    if (!hasLocationCache) {
                        break;
                    }

                    // Example: with a box from 900 to 1065 horizontally, a press at rawX 1067
                    // still hits thanks to the 3 px margin.
                    boolean touchOnPanda = rawX >= pandaLeft - 3f && rawX <= pandaRight + 3f
                            && rawY >= pandaTop - 3f && rawY <= pandaBottom + 3f;

                    if (!touchOnPanda) {
                        isTouchingPanda = false;
                        break;
                    }

                    // 触摸在熊猫上，开始消费触摸事件
                    isTouchingPanda = true;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    downRawX = rawX;
                    downRawY = rawY;
                    isDrag = false;

                    // Stops a docking animation mid-flight; a cancelled ViewPropertyAnimator skips
                    // its end action, so that side image and final state are not applied.
                    cancelAnimation();

                    // 如果已吸附，恢复正常状态
                    if (isAttachedToSide) {
                        ivPanda.setImageResource(normalResId);
                        ivPanda.setScaleX(1f);
                        ivPanda.setScaleY(1f);
                        ivPanda.setRotation(0f);
                        ivPanda.setAlpha(NORMAL_ALPHA);
                    }

                    // 禁止父布局拦截
                    if (rootView != null) {
                        // Keeps ancestors from intercepting the rest of this gesture.
                        rootView.requestDisallowInterceptTouchEvent(true);
                    }

                    // Returning true on DOWN is what makes the container receive the MOVE and UP
                    // events that follow.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (isTouchingPanda && rootView != null) {
                        float dx = rawX - lastRawX;
                        float dy = rawY - lastRawY;

                        // Offsets from the press point decide whether a drag started, while dx/dy
                        // from the last applied point move the icon.
                        float offsetX = Math.abs(rawX - downRawX);
                        float offsetY = Math.abs(rawY - downRawY);
                        if (offsetX > CLICK_MAX_OFFSET || offsetY > CLICK_MAX_OFFSET) {
                            isDrag = true;
                        }

                        if (isDrag) {
                            // X may leave half the icon past either side, Y keeps it fully inside.
                            // Example: width 1080, height 2000, size 165 gives X in -82.5..997.5
                            // and Y in 0..1835.
                            float newX = ivPanda.getX() + dx;
                            float newY = ivPanda.getY() + dy;
                            int screenWidth = getEffectiveWidth();
                            int screenHeight = getEffectiveHeight();
                            float minX = -viewSizePx / 2f;
                            float maxX = screenWidth - viewSizePx / 2f;
                            float clampedX = Math.max(minX, Math.min(newX, maxX));
                            float clampedY = Math.max(0f, Math.min(newY, screenHeight - viewSizePx));
                            ivPanda.setX(clampedX);
                            ivPanda.setY(clampedY);
                            // lastRaw* stays at the press point until the drag begins, so the
                            // first drag move applies the whole offset. Example: press at 100,
                            // move to 116 gives dx 16 and the icon catches up with the finger.
                            lastRawX = rawX;
                            lastRawY = rawY;
                        }
                        // Moves below the drag threshold are consumed too, keeping the gesture
                        // with the container.
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!isTouchingPanda) {
                        break;
                    }

                    // Straight-line distance from the press point; ACTION_CANCEL takes the same
                    // path, so a cancel near the press point is handled like a tap.
                    float distance = (float) Math.sqrt(Math.pow(rawX - downRawX, 2) + Math.pow(rawY - downRawY, 2));
                    // Without a listener a short tap falls through to the lower path, which also
                    // docks, so every consumed release ends in attachToSide.
                    if (distance < CLICK_MAX_OFFSET && clickListener != null) {
                        clickListener.run();
                        isTouchingPanda = false;

                        if (rootView != null) {
                            rootView.requestDisallowInterceptTouchEvent(false);
                        }

                        if (!isDestroyed) {
                            // isDestroyed is rechecked after the callback, since destroy sets it.
                            attachToSide();
                        }

                        return true;
                    }

                    isTouchingPanda = false;

                    if (rootView != null) {
                        rootView.requestDisallowInterceptTouchEvent(false);
                    }

                    if (!isDestroyed) {
                        attachToSide();
                    }

                    return true;

                case MotionEvent.ACTION_OUTSIDE:
                    break;
            }

            return false;
        });

        // 设置初始位置（右侧中央）
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isDestroyed || rootView == null) {
                    removeGlobalLayoutListener(this);
                    return;
                }

                // The listener stays registered through zero-size layouts and is removed when it can
                // actually place the icon, or by destroy.
                if (rootView.getWidth() <= 0 || rootView.getHeight() <= 0) {
                    return;
                }

                removeGlobalLayoutListener(this);

                if (ivPanda != null) {
                    int screenWidth = getEffectiveWidth();
                    int screenHeight = getEffectiveHeight();
                    // Initial spot is half off the right edge, vertically centered. Example: 1080
                    // by 2000 with a 165 px icon gives x 997.5 and y 917.5.
                    float initialX = screenWidth - viewSizePx / 2f;
                    float initialY = (screenHeight - viewSizePx) / 2f;
                    ivPanda.setX(initialX);
                    ivPanda.setY(initialY);

                    isAttachedToSide = true;
                    currentSide = decrypt_string.decrypt(new int[]{13701, 247, 236, 226, 237, 241});

                    // 使用右侧状态图片
                    if (rightSideResId != 0) {
                        ivPanda.setImageResource(rightSideResId);
                    }

                    // The same docked look attachToSide animates to, applied here without
                    // animation.
                    ivPanda.setScaleX(0.8f);
                    ivPanda.setScaleY(0.8f);
                    ivPanda.setRotation(-SIDE_ROTATION_ANGLE);
                    ivPanda.setAlpha(SIDE_ALPHA);
                    ivPanda.setArcRange(270,arcSweepDeg);
                    // Cached right after placement so the first press is tested against the small
                    // rotated box.
                    updatePandaLocationCache();
                }
            }
        });
    }

    /**
     * Re-resolves the resource ids for type 0 or 1 and shows the one matching the docked or
     * undocked state. Other types and the type already shown are ignored, and nothing happens
     * before show or after destroy.
     */
    public void switchImage(int imageType) {
        if (isDestroyed || ivPanda == null) return;

        // 如果类型相同，不需要切换
        if (currentImageType == imageType) return;

        int newNormal, newLeft, newRight;
        if (imageType == 0) {
            String resName = decrypt_string.decrypt(new int[]{26985, 59, 71, 13, 27, 8, 30, 8, 11, 5, 12, 71, 0, 10,
                    10, 54, 25, 8, 7, 13, 8});
            newNormal = getIdentifier(activity, resName);
            newLeft = getIdentifier(activity, resName);
            newRight = getIdentifier(activity, resName);
        } else if (imageType == 1) {
            String resName = decrypt_string.decrypt(new int[]{37805, 255, 131, 201, 223, 204, 218, 204, 207, 193,
                    200, 131, 196, 206, 206, 242, 206, 204, 217});
            newNormal = getIdentifier(activity, resName);
            newLeft = getIdentifier(activity, resName);
            newRight = getIdentifier(activity, resName);
        } else {
            return;
        }

        normalResId = newNormal;
        leftSideResId = newLeft;
        rightSideResId = newRight;
        currentImageType = imageType;

        if (isAttachedToSide) {
            // Matching currentSide against this decoded constant selects the left image; any other
            // value selects the right one.
            if (decrypt_string.decrypt(new int[]{39449, 117, 124, 127, 109}).equals(currentSide)) {
                ivPanda.setImageResource(leftSideResId);
            } else {
                ivPanda.setImageResource(rightSideResId);
            }
        } else {
            ivPanda.setImageResource(newNormal);
        }
    }

    private void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (rootView != null && rootView.getViewTreeObserver() != null) {
            // The shorter removeOnGlobalLayoutListener exists from API 16; older levels only have
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            } else {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            }
        }
    }

    /**
     * The box is the icon's bounds as drawn (scale and rotation included), placed on screen by its
     * container's on-screen origin.
     */
    private void updatePandaLocationCache() {
        if (ivPanda == null) {
            hasLocationCache = false;
            return;
        }

        int[] location = new int[2];
        // getHitRect gives the icon's transformed bounds in its parent's coordinates, so adding
        // the container's screen origin yields screen coordinates comparable with getRawX and
        // getRawY.
        touchContainer.getLocationOnScreen(location);
        Rect hitRect = new Rect();
        ivPanda.getHitRect(hitRect);
        pandaLeft = location[0] + hitRect.left;
        pandaTop = location[1] + hitRect.top;
        pandaRight = location[0] + hitRect.right;
        pandaBottom = location[1] + hitRect.bottom;
        hasLocationCache = true;
    }

    private void cancelAnimation() {
        if (ivPanda != null) {
            // Stops both the ViewPropertyAnimator and any legacy view animation.
            ivPanda.animate().cancel();
            ivPanda.clearAnimation();
        }
        animator = null;
    }

    private void attachToSide() {
        if (rootView == null || ivPanda == null || isDestroyed) return;

        int screenWidth = getEffectiveWidth();
        int screenHeight = getEffectiveHeight();

        // Zero only happens when the root is unmeasured and the display lookup also failed.
        if (screenWidth == 0 || screenHeight == 0) return;

        float ivX = ivPanda.getX();
        float ivCenterX = ivX + viewSizePx / 2f;
        float screenCenterX = screenWidth / 2f;

        float targetX;
        int targetImageRes;
        float targetRotation;

        // The side follows the icon's center. Example: width 1080, icon at x 400 with size 165 has
        // its center at 482.5, below 540, so it docks left at x -82.5.
        if (ivCenterX < screenCenterX) {
            targetX = -viewSizePx / 2f;
            targetImageRes = leftSideResId;
            currentSide = decrypt_string.decrypt(new int[]{58857, 133, 140, 143, 157});
            targetRotation = SIDE_ROTATION_ANGLE;

            if(ivPanda!=null)
                ivPanda.setArcRange(-90,Math.abs(arcSweepDeg));
        } else {
            targetX = screenWidth - viewSizePx / 2f;
            targetImageRes = rightSideResId;
            currentSide = decrypt_string.decrypt(new int[]{61197, 127, 100, 106, 101, 121});
            targetRotation = -SIDE_ROTATION_ANGLE;

            if(ivPanda!=null)
                ivPanda.setArcRange(270,arcSweepDeg);
        }

        float currentY = ivPanda.getY();
        // Y is clamped so the docked icon stays fully visible vertically.
        float targetY = Math.max(0f, Math.min(currentY, screenHeight - viewSizePx));

        // 取消当前动画
        cancelAnimation();

        animator = new Animator();

        // 使用View.animate()执行动画
        ivPanda.animate()
                .x(targetX)
                .y(targetY)
                .scaleX(0.8f)
                .scaleY(0.8f)
                .rotation(targetRotation)
                .alpha(SIDE_ALPHA)
                .setDuration(250)
                .withEndAction(() -> {
                    // 动画结束后切换图片
                    if (!isDestroyed && ivPanda != null) {
                        // A zero id keeps the current image instead of clearing it.
                        if (targetImageRes != 0) {
                            ivPanda.setImageResource(targetImageRes);
                        }
                        isAttachedToSide = true;
                        // 确保状态正确
                        ivPanda.setRotation(targetRotation);
                        ivPanda.setAlpha(SIDE_ALPHA);
                        // Cached after docking so the next press is tested against the docked box.
                        updatePandaLocationCache();
                    }
                    animator = null;
                })
                .start();
    }

    /**
     * getRealSize reports the whole display, system bar areas included; any exception leaves both
     * sizes at zero.
     */
    private void updateRealScreenSize() {
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(
                    decrypt_string.decrypt(new int[]{64116, 3, 29, 26, 16, 27, 3}));
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);

                realScreenWidth = point.x;
                realScreenHeight = point.y;
            }
        } catch (Exception e) {
            // With zero, both getters have only the root view's size.
            realScreenWidth = 0;
            realScreenHeight = 0;
        }
    }

    /**
     * Prefers the content root's size, the space the icon is placed in, so system bars stay out of
     * it. Before layout it falls back to the full display size from getRealSize, which is 0 when
     * that lookup failed; attachToSide returns early on 0.
     */
    private int getEffectiveWidth() {
        if (rootView != null && rootView.getWidth() > 0) {
            return rootView.getWidth();
        }
        return realScreenWidth;
    }

    private int getEffectiveHeight() {
        if (rootView != null && rootView.getHeight() > 0) {
            return rootView.getHeight();
        }
        return realScreenHeight;
    }

    // ==================== 外部接口 ====================

    public String getCurrentSide() {
        // Before the first placement this returns the initial decoded value.
        return currentSide;
    }

    /**
     * Gives the undocked look in place without moving the icon, and clears isAttachedToSide so
     * switchImage then shows the normal image.
     */
    public void expand() {
        if (ivPanda == null || isDestroyed) {
            return;
        }

        cancelAnimation();
        ivPanda.setScaleX(1f);
        ivPanda.setScaleY(1f);
        ivPanda.setRotation(0f);
        ivPanda.setAlpha(NORMAL_ALPHA);
        if (normalResId != 0) {
            ivPanda.setImageResource(normalResId);
        }

        isAttachedToSide = false;
        updatePandaLocationCache();
    }

    public void destroy() {
        // Repeated calls return here, so teardown runs once.
        if (isDestroyed) return;

        isDestroyed = true;

        // 1. 移除触摸监听
        if (touchContainer != null) {
            touchContainer.setOnTouchListener(null);
        }

        // 2. 停止动画
        if (ivPanda != null) {
            ivPanda.animate().cancel();
            ivPanda.clearAnimation();
            // Clearing ivPanda early makes the touch handler, the layout listener and any pending
            // end action stop at their null checks.
            ivPanda = null;
        }
        animator = null;

        // 3. 移除touchContainer并恢复父布局状态
        if (rootView != null) {
            // Done while rootView is still set, because removeGlobalLayoutListener does nothing
            // once it is null.
            removeGlobalLayoutListener(layoutListener);
            // 移除touchContainer
            if (touchContainer != null) {
                try {
                    rootView.removeView(touchContainer);
                } catch (Exception e) {
                }
            }

            // 恢复父布局状态
            rootView.setClipChildren(true);
            // Both flags are set to true whatever they were before show changed them.
            rootView.setClipToPadding(true);

            rootView.setOnTouchListener(null);
            rootView = null;
        }

        touchContainer = null;
        clickListener = null;
        hasLocationCache = false;
    }

    // ==================== 工具方法 ====================

    private int dp2px(int dp) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values.
        return (int) (dp * scale + 0.5f);
    }



    /**
     * 获取资源ID
     * @param context 上下文
     * @param fullResName 资源完整名（包含类型和名称的三段式）
     * @return 资源ID，失败返回0
     */
    int getIdentifier(Context context, String fullResName) {
        if (fullResName == null) {
            return 0;
        }
        // Splits into at most three parts on a decoded separator; the first part is ignored, the
        // second is the resource type and the third the name, looked up in the app's own package.
        String[] parts = fullResName.split(decrypt_string.decrypt(new int[]{17088, 156, 238}), 3);
        if (parts.length == 3) {
            // Resources.getIdentifier returns 0 when no such resource exists, the same value as a
            // malformed name.
            return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
        }
        return 0;
    }

    // ==================== Animator类 ====================
    private static class Animator {
    }

}
