/*
 * Turns a bitmap into a few flat tint colors: apply copies the source, optionally blurs it, then
 * maps each pixel to the tints by a threshold band centered on threshold and softness wide. The
 * band mapping runs on a RenderScript kernel when a context exists, or on a CPU routine otherwise.
 * The RenderScript objects are shared state, created lazily by initialize; both synchronized
 * methods guard them. Since supportsRenderScript needs a live context, the kernel and the blur
 * intrinsic are used only after initialize has run. Only the four tunable fields travel through a
 * Parcel.
 */
package com.cysatix.entities;

import alex.bobro.popart.R;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.cysatix.CysaTixApplication;
import com.cysatix.ThresholdScript;
import com.cysatix.utils.BitmapUtils;
import com.cysatix.utils.ImageUtils;

public class SoftThresholdFilter extends BitmapFilter implements MaskFilter.ColorSource {

	/**
	 * Rebuilds a filter through the protected Parcel constructor, so restored instances start with
	 * default state before the parcelled fields overwrite it.
	 */
	public static final Parcelable.Creator<SoftThresholdFilter> CREATOR = new Parcelable.Creator<SoftThresholdFilter>() {
		public final SoftThresholdFilter createFromParcel(Parcel src) {
			return new SoftThresholdFilter(src);
		}

		public final SoftThresholdFilter[] newArray(int size) {
			return new SoftThresholdFilter[size];
		}
	};	
	
	/**
	 * Resolved once, when the class is initialized, from the application instance's resources, so
	 * that instance must already exist; it holds three colors.
	 */
	private static final int[] palette = new int[] { 
		CysaTixApplication.getInstance().getResources().getColor(R.color.popster_color_1), 
		CysaTixApplication.getInstance().getResources().getColor(R.color.popster_color_3),
		CysaTixApplication.getInstance().getResources().getColor(R.color.popster_color_4)};
    	
    /**
     * Blur radius applied before thresholding; 0 or less skips the blur.
     */
    public float radius;
    /**
     * Colors the threshold maps pixels to; the count is passed on to both the kernel and the CPU
     * routine.
     */
    public int[] tints;
    
	/**
	 * Created by initialize and never parcelled; null means the CPU paths run.
	 */
	private RenderScript renderScript;	
	private ThresholdScript thresholdScript;
	private ScriptIntrinsicBlur blurScript;

	/**
	 * Centre of the band, in 0..1 as set by the slider control.
	 */
	public float threshold;
	/**
	 * Full width of the band around threshold.
	 */
	public float softness;
	
	public SoftThresholdFilter() {
		super();
		resetDefaults();
	}

    /**
     * Resets tunables without notifying observers; tints gets a clone so later edits never touch
     * the shared palette.
     */
    public final void resetDefaults() {
        radius = 0;
        threshold = 0.5f;
        softness = .25f;
        tints = palette.clone();
    }

    @Override
	public final synchronized void initialize() {
		// Runs creation only once per live context; if the kernel failed and the context was
		// cleared, the next call tries again.
		if (this.renderScript == null) {
		    this.renderScript = RenderScript.create( CysaTixApplication.getInstance() );
		    this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));
			// Without the compiled kernel the script can't be created; renderScript then stays
			// null, so the CPU fallback runs.
			try {
				// Checked after the context is assigned, so it reflects the superclass check
				// alone.
				if (supportsRenderScript())
					this.thresholdScript = new ThresholdScript(this.renderScript);
			} catch (RuntimeException e) {
				this.renderScript = null;
			}
		}
	}

    @Override
	public final synchronized Bitmap apply(Bitmap src) {
		// Works on a mutable ARGB_8888 copy, leaving src untouched; this format matches the U8_4
		// element used by the scripts.
		final Bitmap bitmapOut = src.copy(Bitmap.Config.ARGB_8888, true);
		if(this.radius > 0)
            blurImage(bitmapOut, this.radius);

		// Evaluated before initialize, so this path needs a context created by an earlier
		// initialize call.
		if (supportsRenderScript()) {
			initialize();

			// Band limits passed to the kernel, e.g. threshold 0.5 and softness 0.25 give {0.375,
			// 0.625}.
			float[] control = new float[] { 
				threshold - softness * 0.5f,
				threshold + softness * 0.5f, 				
			};
			
			// Two F32 elements, bound to slot 1 of the script.
			Allocation ctrlAlloc = Allocation.createSized(this.renderScript, Element.F32(this.renderScript), control.length);
			ctrlAlloc.copyFrom(control);
			this.thresholdScript.thresholds = ctrlAlloc;
			if (ctrlAlloc == null)
				this.thresholdScript.bindAllocation(null, 1);
			else
				this.thresholdScript.bindAllocation(ctrlAlloc, 1);

			// One U8_4 element per tint, filled from the byte form of the int colors and bound to
			// slot 2.
			Allocation tintsAlloc = Allocation.createSized(this.renderScript, Element.U8_4(this.renderScript), tints.length);
			tintsAlloc.copyFrom(BitmapUtils.toByteArray(tints));
			this.thresholdScript.colors = tintsAlloc;
			if (tintsAlloc == null)
				this.thresholdScript.bindAllocation(null, 2);
			else
				this.thresholdScript.bindAllocation(tintsAlloc, 2);
			
			this.thresholdScript.setThreshold(tints.length);

			// The kernel runs in place on this allocation, then copyTo writes the result back into
			// bitmapOut.
			Allocation srcImg = Allocation.createFromBitmap(this.renderScript, bitmapOut);			
			this.thresholdScript.applyThreshold(srcImg);			
			srcImg.copyTo(bitmapOut);
			// The per-call allocations hold native memory until destroyed.
			ctrlAlloc.destroy();
			tintsAlloc.destroy();
			srcImg.destroy();
			
		} else
			ImageUtils.softTresholdFilter3Colors(bitmapOut, threshold, softness, tints, tints.length);

		return bitmapOut;
	}

	/**
	 * Blurs the bitmap in place: a software stack blur on old platforms or without RenderScript,
	 * the RenderScript blur intrinsic otherwise.
	 */
	private void blurImage(Bitmap bitmap, float blurRadius) {
		// Below API 16, or without a RenderScript context, a software stack blur runs. A radius
		// that rounds to 0 leaves the bitmap unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || this.renderScript == null) {
			int stackRadius = Math.round(blurRadius);
			if (stackRadius > 0) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

				int maxX = width - 1;
				int maxY = height - 1;
				int size = width * height;
				// Window length: radius 2 gives div 5.
				int div = stackRadius + stackRadius + 1;
				int[] red = new int[size];
				int[] green = new int[size];
				int[] blue = new int[size];
				// Caches the clamped index of each incoming neighbour, filled on the first row or
				// column and reused on the rest.
				int[] edges = new int[Math.max(width, height)];
				// Equals (r+1)^2, the sum of the triangular weights; r = 2 gives weights
				// 1,2,3,2,1, summing to 9.
				int divSum = div + 1 >> 1;
				divSum *= divSum;
				// Maps a weighted sum of up to 255*divSum to its average by lookup instead of
				// division.
				int[] divTable = new int[divSum * 256];
				for (int i = 0; i < divSum * 256; i++) {
					divTable[i] = i / divSum;
				}
				// Circular buffer holding the RGB of the div pixels now in the window.
				int[][] stack = new int[div][3];
				// The centre weight; weights fall by 1 per step away from it.
				int weightBase = stackRadius + 1;
				int rowOffset = 0;
				int index = 0;

				// horizontal pass
				for (int y = 0; y < height; y++) {
					int redIn = 0, greenIn = 0, blueIn = 0;
					int redOut = 0, greenOut = 0, blueOut = 0;
					int redSum = 0, greenSum = 0, blueSum = 0;
					for (int i = -stackRadius; i <= stackRadius; i++) {
						// Clamps to the row's first and last pixel; index is still the row start
						// here.
						int pixel = pixels[Math.min(maxX, Math.max(i, 0)) + index];
						int[] entry = stack[i + stackRadius];
						entry[0] = (0xff0000 & pixel) >> 16;
						entry[1] = (0xff00 & pixel) >> 8;
						entry[2] = pixel & 0xff;
						int weight = weightBase - Math.abs(i);
						redSum += entry[0] * weight;
						greenSum += entry[1] * weight;
						blueSum += weight * entry[2];
						// Pixels right of centre feed the incoming sum, and the centre and left
						// ones feed the outgoing sum.
						if (i > 0) {
							redIn += entry[0];
							greenIn += entry[1];
							blueIn += entry[2];
						} else {
							redOut += entry[0];
							greenOut += entry[1];
							blueOut += entry[2];
						}
					}
					int stackPointer = stackRadius;
					for (int x = 0; x < width; x++) {
						red[index] = divTable[redSum];
						green[index] = divTable[greenSum];
						blue[index] = divTable[blueSum];

						// Slides the window one step: drop the left half's weight, swap the oldest
						// entry for the next pixel, add the right half, then move the new centre
						// from the in-sum to the out-sum.
						redSum -= redOut;
						greenSum -= greenOut;
						blueSum -= blueOut;

						int[] entry = stack[(stackPointer - stackRadius + div) % div];
						redOut -= entry[0];
						greenOut -= entry[1];
						blueOut -= entry[2];

						if (y == 0) {
							// Incoming pixel x+r+1, clamped to the last column.
							edges[x] = Math.min(x + stackRadius + 1, maxX);
						}
						int pixel = pixels[edges[x] + rowOffset];
						entry[0] = (0xff0000 & pixel) >> 16;
						entry[1] = (0xff00 & pixel) >> 8;
						entry[2] = pixel & 0xff;

						redIn += entry[0];
						greenIn += entry[1];
						blueIn += entry[2];

						redSum += redIn;
						greenSum += greenIn;
						blueSum += blueIn;

						stackPointer = (stackPointer + 1) % div;
						entry = stack[stackPointer % div];
						redOut += entry[0];
						greenOut += entry[1];
						blueOut += entry[2];

						redIn -= entry[0];
						greenIn -= entry[1];
						blueIn -= entry[2];
						index++;
					}
					rowOffset += width;
				}

				// vertical pass
				for (int x = 0; x < width; x++) {
					int redIn = 0, greenIn = 0, blueIn = 0;
					int redOut = 0, greenOut = 0, blueOut = 0;
					int redSum = 0, greenSum = 0, blueSum = 0;
					// Starts r rows above the top; Math.max clamps those reads to row 0.
					int offset = -stackRadius * width;
					for (int i = -stackRadius; i <= stackRadius; i++) {
						int pos = Math.max(0, offset) + x;
						int[] entry = stack[i + stackRadius];
						entry[0] = red[pos];
						entry[1] = green[pos];
						entry[2] = blue[pos];
						int weight = weightBase - Math.abs(i);
						redSum += red[pos] * weight;
						greenSum += green[pos] * weight;
						blueSum += blue[pos] * weight;
						if (i > 0) {
							redIn += entry[0];
							greenIn += entry[1];
							blueIn += entry[2];
						} else {
							redOut += entry[0];
							greenOut += entry[1];
							blueOut += entry[2];
						}
						// Stops advancing past the last row, so reads below the image repeat row
						// maxY.
						if (i < maxY) {
							offset += width;
						}
					}
					int stackPointer = stackRadius;
					int target = x;
					for (int y = 0; y < height; y++) {
						// Keeps the original alpha byte and replaces only RGB with the averaged
						// values.
						pixels[target] = ~0xffffff & pixels[target] | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];

						redSum -= redOut;
						greenSum -= greenOut;
						blueSum -= blueOut;

						int[] entry = stack[(stackPointer - stackRadius + div) % div];
						redOut -= entry[0];
						greenOut -= entry[1];
						blueOut -= entry[2];

						if (x == 0) {
							// Row offset of the incoming pixel, y+r+1 clamped to the last row.
							edges[y] = Math.min(y + weightBase, maxY) * width;
						}
						int next = edges[y] + x;
						entry[0] = red[next];
						entry[1] = green[next];
						entry[2] = blue[next];

						redIn += entry[0];
						greenIn += entry[1];
						blueIn += entry[2];

						redSum += redIn;
						greenSum += greenIn;
						blueSum += blueIn;

						stackPointer = (stackPointer + 1) % div;
						entry = stack[stackPointer];
						redOut += entry[0];
						greenOut += entry[1];
						blueOut += entry[2];

						redIn -= entry[0];
						greenIn -= entry[1];
						blueIn -= entry[2];
						target += width;
					}
				}
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			}
		} else {
			// The intrinsic blurs in place, using one allocation as both input and output; its
			// radius must lie above 0 and at most 25, and the slider's maximum of 40 maps to 20.
			Allocation allocation = Allocation.createFromBitmap(this.renderScript, bitmap);
			this.blurScript.setInput(allocation);
			this.blurScript.setRadius(blurRadius);
			this.blurScript.forEach(allocation);
			allocation.copyTo(bitmap);
			allocation.destroy();
		}
	}

    /**
     * Unlike direct field writes, this notifies observers.
     */
    public final void setSoftness(float s) {
        softness = s;
        notifyObservers();
    }

    /**
     * Returns the live array, so changes made through it alter this filter's tints.
     */
    @Override
    public final int[] getColors() {
        return tints;
    }

    /** Parcelable implementation */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the read order in the Parcel constructor.
		dest.writeFloat(radius);
		dest.writeIntArray(tints);
		dest.writeFloat(threshold);
		dest.writeFloat(softness);
	}
	
	protected SoftThresholdFilter(Parcel in) {
		// Sets defaults first, then the parcelled values overwrite them.
		this();
		
		radius = in.readFloat();
		tints = in.createIntArray();
		
		threshold = in.readFloat();
		softness = in.readFloat();
	}

	/**
	 * False before initialize, or after the kernel failed to load and the context was cleared.
	 */
	@Override
	protected final boolean supportsRenderScript() {
		return super.supportsRenderScript() && (this.renderScript != null);
	}
	
}
