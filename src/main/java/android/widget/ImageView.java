package android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.InputStream;

/**
 * Displays arbitrary images, such as icons.  The ImageView class
 * can load images from various sources (such as resources or content
 * providers), takes care of computing its measurement from the image files's size, 
 * and provides various scaling and tinting options.
 */

public class ImageView extends View 
{																																		

    private Drawable           drawable;
	private ColorStateList     tint;																					
    private PorterDuff.Mode    tintMode;																			
    private ColorFilter        colorFilter;	
	private int                level;
    private ImageView.ScaleType scaleType = ScaleType.FIT_CENTER;
	
    private final Matrix       matrix        = new Matrix();																			

    /**
     * Options for scaling the bounds of an image to the bounds of this view.
     */
    public enum ScaleType 
    {
        /**
         * Scale using the image matrix when drawing. The image matrix can be
         * set using {@link ImageView#setImageMatrix(Matrix)}.
         */
        MATRIX ,

        /**
         * Stretch the image to fill the view, ignoring its aspect ratio.
         */
        FIT_XY,

        /**
         * Scale the image using
         * {@link Matrix.ScaleToFit#START} such that both dimensions
         * will be set to match the widget, maintaining the image's aspect ratio.
         */
        FIT_START,

        /**
         * Scale the image using
         * {@link Matrix.ScaleToFit#CENTER} such that both dimensions
         * will be set to match the widget, maintaining the image's aspect ratio.
         */
        FIT_CENTER,

        /**
         * Scale the image using
         * {@link Matrix.ScaleToFit#END} such that both dimensions
         * will be set to match the widget, maintaining the image's aspect ratio.
         */
        FIT_END,

        /**
         * Center the image in the view, but perform no scaling.
         */
        CENTER,

        /**
         * Scale the image uniformly (maintain the image's aspect ratio) so
         * that both dimensions (width and height) of the image will be equal
         * to or larger than the corresponding dimension of the view
         * (minus padding). The image is then centered in the view.
         */
        CENTER_CROP,

        /**
         * Scale the image uniformly (maintain the image's aspect ratio) so
         * that both dimensions (width and height) of the image will be equal
         * to or less than the corresponding dimension of the view
         * (minus padding). The image is then centered in the view.
         */
        CENTER_INSIDE,

    }
	
	
    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     */
    public ImageView(Context context) {
        super(context);
    }


    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     */
    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *        access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *        reference to a style resource that supplies default values for
     *        the view. Can be 0 to not look for defaults.
     * @param defStyleRes A resource identifier of a style resource that
     *        supplies default values for the view, used only if
     *        defStyleAttr is 0 or can not be found in the theme. Can be 0
     *        to not look for defaults.
     */
    public ImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
	
	
	

    /**
     * Sets a drawable as the content of this ImageView.
     *
     * @param drawable The drawable to set
     */
    public void setImageDrawable(Drawable drawable) {
        // The callback is detached only when the drawable actually changes. Setting the same
        // drawable again keeps it attached to this view.
        if (this.drawable != null && this.drawable != drawable) {
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;

        if (drawable != null) {
            drawable.setCallback(this);
            // The current level, state, tint, tint mode and color filter are re-applied, so a new
            // drawable matches settings made before it was set. Null tint values are left
            // unapplied here.
            drawable.setLevel(level);

            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }

            if (tint != null) {
                drawable.setTintList(tint);
            }
            if (tintMode != null) {
                drawable.setTintMode(tintMode);
            }
            if (colorFilter != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        // A relayout is needed because the new drawable's intrinsic size feeds onMeasure.
        requestLayout();
        invalidate();
    }
	
	
    /**
     * Get the current drawable from this ImageView. Returns
     * null if the ImageView does not hold an image at the
     * moment.
     */
    public Drawable getDrawable() {
        return drawable;
    }

	
    /**
     * Sets a drawable as the content of this ImageView.
     *
     * @param resId the resource identifier of the drawable
     */
    public void setImageResource(int resId) {
        // A resource id of 0 clears the image.
        setImageDrawable(resId != 0 ? getContext().getDrawable(resId) : null);
    }

	
	
	
    /**
     * Sets a Bitmap as the content of this ImageView.
     *
     * @param bm The bitmap to set
     */
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap clears the image. Otherwise each call wraps the bitmap in a new
        // BitmapDrawable.
        setImageDrawable(bm != null ? new BitmapDrawable(getResources(), bm) : null);
    }

	
	
    /**
     * Sets the contentUri of an image to use as the view's content.
     *
     * @param uri The Uri of an image
     */
    public void setImageURI(Uri uri) {
        Drawable d = null;
        if (uri != null) {
            // The stream is closed by try-with-resources. Any failure to open or decode is logged,
            // and d stays null.
            try (InputStream stream = getContext().getContentResolver().openInputStream(uri)) {
                if (stream != null) {
                    Bitmap bm = BitmapFactory.decodeStream(stream);
                    if (bm != null) d = new BitmapDrawable(getResources(), bm);
                }
            } catch (Exception e) {
                Log.w("ImageView", "Unable to open content: " + uri, e);
            }
        }
        // A null uri, or one that cannot be read or decoded, clears the current image.
        setImageDrawable(d);
    }

    /**
     * Sets the image level, when it is constructed from a {@link android.graphics.drawable.LevelListDrawable}.
     * @param level The new level for the image.
     */
    public void setImageLevel(int level) {
        // The level is kept even without a drawable and is applied in setImageDrawable.
        this.level = level;

        if (drawable != null) {
            drawable.setLevel(level);
            invalidate();
        }
    }
	
    /**
     * Controls how the image should be resized or moved to match the size
     * of the ImageView. Any scaling or panning will happen within the
     * ImageView's padding.
     *
     * @param scaleType The desired scaling mode.
     */
    public void setScaleType(ScaleType scaleType) {
        // Null is rejected because the measure and draw code compare against the stored scale
        // type.
        if (scaleType == null) {
            throw new NullPointerException();
        }

        this.scaleType = scaleType;

        requestLayout();
        invalidate();
    }
	
    /**
     * Return the image matrix used by {@link ScaleType#MATRIX}.
     *
     * @return the image matrix.
     */
    public Matrix getImageMatrix() {
        // This returns the field itself, so changes to it affect MATRIX drawing without triggering
        // an invalidate.
        return matrix;
    }
	
	
	
    /**
     * Return the current scale type in use by this ImageView.
     *
     * @see ImageView.ScaleType
     */
    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }	
    /**
     * Copies the given matrix into the image matrix, which is used to
     * transform the image when the scale type is {@link ScaleType#MATRIX}.
     *
     * @param matrix A transformation matrix that will be applied to the image.
     *
     * @see #getImageMatrix()
     */
    public void setImageMatrix(Matrix matrix) {
		// Values are copied, so later changes to the argument have no effect here.
		this.matrix.set(matrix);
		invalidate();
    }

	
	
    /**
     * Applies a tint to the image drawable. Does not modify the current tint
     * mode.
     * <p>
     * Subsequent calls to {@link #setImageDrawable(Drawable)} will automatically
     * apply the specified tint and tint mode to the new drawable.
     *
     * @param tint the tint to apply, may be {@code null} to clear tint
     *
     * @see #getImageTintList()
     * @see Drawable#setTintList(ColorStateList)
     */
    public void setImageTintList(ColorStateList tint) {
        // Stored so later drawables get the same tint. Null is passed on to the current drawable
        // to clear its tint.
        this.tint = tint;

        if (drawable != null) {
            drawable.setTintList(tint);
        }
    }

    /**
     * Returns the tint applied to the image drawable, if specified.
     *
     * @return the tint applied to the image drawable
     * @see #setImageTintList(ColorStateList)
     */
    public ColorStateList getImageTintList() {
		return tint;
    }
	
    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setImageTintList(ColorStateList)}} to the image drawable.
     *
     * @param tintMode the blending mode used to apply the tint, may be
     *                 {@code null} to clear tint
     * @see #getImageTintMode()
     * @see Drawable#setTintMode(PorterDuff.Mode)
     */
    public void setImageTintMode(PorterDuff.Mode tintMode) {
        // Stored so later drawables get the same mode. Null is passed on to the current drawable
        // as well.
        this.tintMode = tintMode;

        if (drawable != null) {
            drawable.setTintMode(tintMode);
        }
    }

    /**
     * Returns the blending mode used to apply the tint to the image drawable,
     * if specified.
     *
     * @return the blending mode used to apply the tint to the image drawable
     * @see #setImageTintMode(PorterDuff.Mode)
     */
    public PorterDuff.Mode getImageTintMode() {
		return tintMode;
    }	
	

    protected void onAnimationStart() {
    }

    protected void onAnimationEnd() {
    }
	
    /**
     * Convenience method that simply calls {@link #setColorFilter(int, PorterDuff.Mode)
     * setColorFilter(color, PorterDuff.Mode.SRC_ATOP)}.
     *
     * @param color the color to apply to the image drawable using a {@link PorterDuff.Mode#SRC_ATOP}
     */
    public final void setColorFilter(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

	
	
    /**
     * Returns the active color filter for this ImageView.
     *
     * @return the active color filter for this ImageView
     *
     * @see #setColorFilter(android.graphics.ColorFilter)
     */
    public ColorFilter getColorFilter() {
        return colorFilter;
    }	


    /**
     * Sets a {@link PorterDuffColorFilter} to apply to the image drawable using the specified
     * color and porter-duff mode.
     *
     * @param color the color to apply to the image drawable
     * @param mode the porter-duff mode to apply to the color
     * @see #setColorFilter(ColorFilter)
     * @see #getColorFilter()
     * @see Drawable#setColorFilter(android.graphics.ColorFilter)
     */
    public final void setColorFilter(int color, PorterDuff.Mode mode) {
        setColorFilter(new PorterDuffColorFilter(color, mode));
    }
	
	
    /**
     * Apply an arbitrary colorfilter to the image.
     *
     * @param colorFilter the colorfilter to apply (may be null)
     *
     * @see #getColorFilter()
     * @see Drawable#setColorFilter(android.graphics.ColorFilter)
     */
    public void setColorFilter(ColorFilter colorFilter) {
        // Stored so that drawables set later receive the same filter.
        this.colorFilter = colorFilter;

        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
        invalidate();
    }
	
	
	
    /**
     * Clears the color filter currently applied to the image drawable.
     *
     * @see #setColorFilter(ColorFilter)
     * @see #getColorFilter()
     * @see Drawable#setColorFilter(android.graphics.ColorFilter)
     */
    public final void clearColorFilter() {
        setColorFilter((ColorFilter) null);
    }	

	

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // setState returns true only when the new state changes what the drawable shows, so a
        // redraw is requested only then.
        if (drawable != null && drawable.isStateful()
                && drawable.setState(getDrawableState())) {
            invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable dr) {
        // Invalidations and scheduling from the image drawable are accepted for this view.
        return drawable == dr || super.verifyDrawable(dr);
    }	
	
    /**
     * Integer.MAX_VALUE means no limit on the measured size.
     */
    private int      maxWidth     = Integer.MAX_VALUE;
    private int      maxHeight    = Integer.MAX_VALUE;	
    private boolean  adjustViewBounds;	
	
	
	
    /**
     * An optional argument to supply maximum width for this view. The width
     * derived from the drawable is limited to this value when measuring.
     *
     * @param maxWidth maximum width for this view
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    /**
     * Returns the maximum width
     *
     * @see #setMaxWidth(int)
     *
     * @return the maximum width that can be set for this view
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * An optional argument to supply a maximum height for this view. The height
     * derived from the drawable is limited to this value when measuring.
     *
     * @param maxHeight maximum height for this view
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    /**
     * Returns the maximum height
     *
     * @return the maximum height that can be set for this view
     *
     * @see #setMaxHeight(int)
     */
    public int getMaxHeight() {
        return maxHeight;
    }	

    /**
     * Set this to true if you want the ImageView to adjust its bounds to preserve the aspect
     * ratio of its drawable. Enabling it also sets the scale type to
     * {@link ScaleType#FIT_CENTER}.
     *
     * @param adjustViewBounds Whether to adjust the bounds of this view to preserve the original
     *                         aspect ratio of the drawable
     * @see #getAdjustViewBounds()
     */
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Enabling this forces FIT_CENTER. Disabling it leaves the scale type as it is.
        this.adjustViewBounds = adjustViewBounds;
        if (adjustViewBounds) {
            setScaleType(ScaleType.FIT_CENTER);
        }
        requestLayout();
    }

    /**
     * Return whether to adjust the bounds of this view to preserve the original aspect
     * ratio of the drawable.
     *
     * @return whether to adjust the bounds of this view
     * to preserve the original aspect ratio of the drawable
     *
     * @see #setAdjustViewBounds(boolean)
     */
    public boolean getAdjustViewBounds() {
        return adjustViewBounds;
    }	
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = drawable;

        // If no drawable, its intrinsic size is 0.
        int w = d != null ? Math.max(1, d.getIntrinsicWidth()) : 0;
        int h = d != null ? Math.max(1, d.getIntrinsicHeight()) : 0;

        int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        int paddingVertical = getPaddingTop() + getPaddingBottom();

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // Aspect adjustment only happens when the drawable has a size and at least one dimension
        // is not fixed by the parent. When both specs are EXACTLY, the plain sizing below is used
        // instead.
        if (adjustViewBounds && w > 0 && h > 0
                && (widthSpecMode != MeasureSpec.EXACTLY || heightSpecMode != MeasureSpec.EXACTLY)) {
            // Desired aspect ratio of the view's contents (not including padding)
            float desiredAspect = (float) w / h;

            int widthSize = resolveAdjustedSize(w + paddingHorizontal, maxWidth, widthMeasureSpec);
            int heightSize = resolveAdjustedSize(h + paddingVertical, maxHeight, heightMeasureSpec);

            // We are allowed to change the view's width
            if (widthSpecMode != MeasureSpec.EXACTLY) {
                // Derive the width from the resolved height. Example: a 200x100 drawable (aspect
                // 2.0), no padding, both specs AT_MOST with width 300 and height 50. The first
                // pass gives 200x50, and newWidth = round(50 * 2.0) = 100.
                int newWidth = Math.round((heightSize - paddingVertical) * desiredAspect) + paddingHorizontal;
                // The derived width is taken when the height is fixed, or when it does not exceed
                // the width already allowed. The derived width is never allowed to grow past that
                // limit.
                if (heightSpecMode == MeasureSpec.EXACTLY || newWidth <= widthSize) {
                    widthSize = resolveAdjustedSize(newWidth, maxWidth, widthMeasureSpec);
                }
            }

            // We are allowed to change the view's height, and the aspect ratio still differs
            if (heightSpecMode != MeasureSpec.EXACTLY
                    && Math.abs((float) (widthSize - paddingHorizontal)
                            / Math.max(1, heightSize - paddingVertical) - desiredAspect) > 1e-07f) {
                heightSize = resolveAdjustedSize(
                        Math.round((widthSize - paddingHorizontal) / desiredAspect) + paddingVertical,
                        maxHeight, heightMeasureSpec);
            }

            // The suggested minimums are applied last, so they can override the aspect ratio
            // worked out above.
            setMeasuredDimension(Math.max(widthSize, getSuggestedMinimumWidth()),
                    Math.max(heightSize, getSuggestedMinimumHeight()));
            return;
        }

        // Without aspect adjustment, the content plus padding is limited by the max sizes and then
        // raised to the suggested minimums before the parent spec applies.
        int widthSize = Math.max(Math.min(w + paddingHorizontal, maxWidth), getSuggestedMinimumWidth());
        int heightSize = Math.max(Math.min(h + paddingVertical, maxHeight), getSuggestedMinimumHeight());

        setMeasuredDimension(resolveSizeAndState(widthSize, widthMeasureSpec, 0),
                resolveSizeAndState(heightSize, heightMeasureSpec, 0));
    }

    /**
     * MeasureSpec UNSPECIFIED falls to the default branch and is limited only by maxSize. EXACTLY
     * ignores both the desired size and maxSize.
     */
    private static int resolveAdjustedSize(int desiredSize, int maxSize,
                                           int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
        default:
            /* Parent says we can be as big as we want. Just don't be larger
               than max size imposed on ourselves.
            */
            result = Math.min(desiredSize, maxSize);
            break;

        case MeasureSpec.AT_MOST:
            // Parent says we can be as big as we want, up to specSize.
            // Don't be larger than specSize, and don't be larger than
            // the max size imposed on ourselves.
            result = Math.min(Math.min(desiredSize, specSize), maxSize);
            break;

        case MeasureSpec.EXACTLY:
            // No choice. Do what we are told.
            result = specSize;
            break;
        }
        return result;
    }


    @Override 
	protected void onDraw(Canvas canvas) 
	{
        if ( drawable == null )
		{ 
			return;
		}

        int   paddingLeft   = getPaddingLeft();
        int   paddingRight  = getPaddingRight();
        int   paddingTop    = getPaddingTop();
        int   paddingBottom = getPaddingBottom();
        int   viewWidth     = getWidth() - paddingLeft - paddingRight;
        int   viewHeight    = getHeight() - paddingTop - paddingBottom;
		// The clip rectangle is offset by the scroll position, while the translation below uses
		// the padding only.
		int   absoluteX     = getPaddingLeft() + getScrollX();
		int   absoluteY     = getPaddingTop() + getScrollY();
		int   drawableWidth = drawable.getIntrinsicWidth();
		int   drawableHeight= drawable.getIntrinsicHeight();
		
	    // Paired with restore() at the end, so the clip, translation and scale-type matrix do not
	    // carry over to drawing after this view.
	    canvas.save();
		
        // Clip to the content area (inside the padding, shifted by the scroll offset)
        // and move the origin to the top-left corner of the content.
		canvas.clipRect( absoluteX, absoluteY ,absoluteX + viewWidth, absoluteY + viewHeight); 
		canvas.translate(getPaddingLeft(),getPaddingTop());   
		
        // Drawables with no intrinsic size, and FIT_XY, are stretched over the content area with
        // no matrix. This also keeps the scale divisions below away from zero and negative sizes.
        if( drawableWidth <= 0 || drawableHeight <= 0 || scaleType == ScaleType.FIT_XY )
		{ 
			drawable.setBounds(0,0,viewWidth,viewHeight);
		}
		else
		{
			// The drawable stays at its intrinsic size, and all scaling and offsetting is done by
			// the canvas matrix.
			drawable.setBounds(0,0,drawableWidth,drawableHeight);
			
			Matrix transformationMatrix = new Matrix();
			if (scaleType ==  ImageView.ScaleType.MATRIX )
		    {
				// The image matrix is copied so that drawing never modifies the matrix returned by
				// getImageMatrix().
				transformationMatrix.set(matrix);
		    } 
			else if( scaleType == ImageView.ScaleType.CENTER )
			{  
				// Offsets are rounded to whole pixels. Example: a 100 px wide view with a 150 px
				// drawable gives round(-25) = -25, and the overflow is clipped evenly on both
				// sides.
				float xTranslation = Math.round((viewWidth  - drawableWidth ) * 0.5f);
				float yTranslation = Math.round((viewHeight - drawableHeight) * 0.5f);				
				transformationMatrix.setTranslate(xTranslation, yTranslation);
			}
			else if( scaleType == ImageView.ScaleType.CENTER_CROP )
			{
			    float scale_x = (float)viewWidth  / (float)drawableWidth;
                float scale_y = (float)viewHeight / (float)drawableHeight;

                // Get the biggest scale factor 
                float scale = Math.max( scale_x, scale_y );
                transformationMatrix.setScale(scale, scale);
	            // now get the translations
			    float xTranslation = Math.round((viewWidth  - drawableWidth * scale ) * 0.5f);
				float yTranslation = Math.round((viewHeight - drawableHeight * scale) * 0.5f);
				// postTranslate applies after the scale, so the offsets are in view pixels rather
				// than drawable pixels.
				transformationMatrix.postTranslate(xTranslation, yTranslation);
			}
			else if( scaleType == ImageView.ScaleType.CENTER_INSIDE )
			{
				float scale_x = (float)viewWidth  / (float)drawableWidth;
                float scale_y = (float)viewHeight / (float)drawableHeight;
				// Get the smallest scale factor, never enlarging the image
                float scale = Math.min( Math.min(scale_x,scale_y), 1f );
                transformationMatrix.setScale(scale,scale);
	            // now get the translations
				float xTranslation = Math.round((viewWidth  - drawableWidth * scale ) * 0.5f);
				float yTranslation = Math.round((viewHeight - drawableHeight * scale) * 0.5f);
				transformationMatrix.postTranslate(xTranslation, yTranslation);
			}
			else 
			{
				// Only FIT_START, FIT_CENTER and FIT_END reach this branch. FIT_CENTER keeps the
				// CENTER default.
				RectF src = new RectF( 0, 0, drawableWidth, drawableHeight );
			    RectF dst = new RectF( 0, 0, viewWidth, viewHeight);
			    Matrix.ScaleToFit mode = Matrix.ScaleToFit.CENTER  ;
			    if( scaleType == ImageView.ScaleType.FIT_START )
			    	mode = Matrix.ScaleToFit.START;
			    else if(scaleType == ImageView.ScaleType.FIT_END )
			    	mode = Matrix.ScaleToFit.END;
			    transformationMatrix.setRectToRect( src, dst , mode );			    
			}
			canvas.concat(transformationMatrix);
		}
		
		drawable.draw(canvas);
		
		canvas.restore();
    }
	
	
    @Override
    public CharSequence getAccessibilityClassName() {
        return ImageView.class.getName();
    }	

}
