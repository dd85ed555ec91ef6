/*
 * Combines an abstract drag callback, whose defaults lock vertical movement and report zero drag
 * range, with unrelated static helpers. The helpers check array elements for null, binary-search
 * sorted int and long arrays, build mobile domain names, parse a model config from JSON and fetch
 * or reuse its cached file, and convert drawables to colour state lists. The theme checks run as a
 * chain: obtainStyledAttributesChecked calls checkMaterialTheme and checkTextAppearance, and both
 * log through Logger instead of throwing before the attributes are read. ModelAssetInfo built by
 * parseConfigFromJson supplies the use case, version and asset URI that loadCachedFile uses to
 * name, prune and download files.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plus.mu.android.R;

public abstract class ViewDragCallback
{
	public abstract int clampViewPositionHorizontal(View child, int left);
	
	/**
	 * The default returns the current top, so vertical dragging leaves the child where it is.
	 */
	public int clampViewPositionVertical(View child, int top) {
		return child.getTop();
	}
	
	public int getViewHorizontalDragRange(View child) {
		return 0;
	}
	
	public int getViewVerticalDragRange() {
		return 0;
	}
	
	public void onViewCaptured(View capturedChild, int activePointerId) {}
	
	public void onViewDragStateChanged(int state) {}
	
	public abstract void onViewPositionChanged(View changedView, int left, int top);
	
	public abstract void onViewReleased(View releasedChild, float xVelocity, float yVelocity);
	
	public abstract boolean tryCaptureView(View child, int pointerId);
	
	public static final int[] EMPTY_INT_ARRAY = new int[0];
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	
	// Reports the first null element among the first {@code count} entries.
	public static void checkNoNullElements(int count, Object[] elements) {
		// Stops at the first null; count must not exceed the array length, or indexing throws.
		for (int index = 0; index < count; index++) {
			if (elements[index] == null) {
				ErrorThrower.throwNullPointer(MessageFormatter.format(index, "at index "));
				break;
			}
		}
	}
	
	/**
	 * The first size entries must be sorted ascending; for example {1,3,5} with key 4 moves low to
	 * 2 and high to 1, then returns ~2 = -3, which encodes insertion point 2.
	 */
	public static final int binarySearchInt(int size, int key, int[] array)
	{
		array.getClass();
		int low = 0;
		int high = size - 1;
		
		while (low <= high) {
			// The unsigned shift halves the sum correctly even when low + high overflows int.
			final int mid = (low + high) >>> 1;
			final int midVal = array[mid];
			
			if (midVal < key) {
				low = mid + 1;
			} else if (midVal > key) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		
		return ~low;
	}
	
	/**
	 * Same search over longs; note that the array comes first in this signature.
	 */
	public static final int binarySearchLong(long[] array, int size, long key)
	{
		array.getClass();
		int low = 0;
		int high = size - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			long midVal = array[mid];
			if (midVal < key) {
				low = mid + 1;
			} else if (midVal > key) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		return ~low;
	}
	
	public static final String getAlternateMobileDomain()
	{
		// Prefixes "m." to the domain, so "example.com" becomes "m.example.com".
		return(String.format("m.%s", MetricKeys.alternateDomain));
	}
	
	public static final String getMobileDomain()
	{
		return(String.format("m.%s", MetricKeys.domain));
	}
	
	/**
	 * Returns null for a null model or when any required key (use_case, asset_uri, version_id,
	 * thresholds) is missing or of the wrong type; rules_uri may be absent.
	 */
	public static ModelAssetInfo parseConfigFromJson(JSONObject model)
	{
		if(model == null) {
			return null;
		}
		
		try
		{
			String use_case = model.getString("use_case");
			String asset_uri = model.getString("asset_uri");
			String rules_uri = model.optString("rules_uri", null);
			int version = model.getInt("version_id");
			float[] thresholds = null;
			
			JSONArray thresholdValues = model.getJSONArray("thresholds");
			
			// Thresholds are skipped once the parser has been flagged as crashing.
			Set crashingObjects = CrashGuard.crashingObjects;
			if(!crashingObjects.contains(ThresholdFeature.class))
			{
				try
				{
					// Both the feature class and its instance are checked, and a failure at either
					// level adds that key to the crash set and drops the thresholds.
					if(!crashingObjects.contains(ThresholdFeature.INSTANCE) && thresholdValues != null)
					{
						try
						{
							thresholds = new float[thresholdValues.length()];
							int length = thresholdValues.length();
							for(int i = 0; i < length; i++)
							{
								try {
									// A bad entry such as "x" throws NumberFormatException, which
									// the JSONException catch does not take, so the whole
									// thresholds array becomes null.
									thresholds[i] = Float.parseFloat(thresholdValues.getString(i));
								}
								catch(JSONException ignored) {}
							}
						}
						catch(Throwable e)
						{
							CrashGuard.handleThrowable(e, ThresholdFeature.INSTANCE);
							thresholds = null;
						}
					}
				}
				catch(Throwable e)
				{
					CrashGuard.handleThrowable(e, ThresholdFeature.class);
					thresholds = null;
				}
			}
			
			return new ModelAssetInfo(Objects.requireNonNull(use_case), Objects.requireNonNull(asset_uri), rules_uri, version, thresholds);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	public static final void checkMaterialTheme(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes)
	{
		// Index 1 of the enforcement attributes turns on the Material theme check.
		TypedArray a = context.obtainStyledAttributes(attributeSet, MaterialStyleables.ThemeEnforcement, defStyleAttr, defStyleRes);
		boolean isMaterialComponent = a.getBoolean(1, false);
		// The TypedArray is recycled as soon as the flag is read, since nothing else is taken from
		// it.
		a.recycle();
		
		if(isMaterialComponent)
		{
			TypedValue outValue = new TypedValue();
			// A boolean false counts the same as an
			// unresolved attribute.
			if(!context.getTheme().resolveAttribute(R.attr.isMaterialTheme, outValue, true)
			   || (outValue.type == TypedValue.TYPE_INT_BOOLEAN && outValue.data == 0))
			{
				checkAppCompatTheme(context, MATERIAL_COLOR_PRIMARY_VARIANT_ATTRS, "Theme.MaterialComponents");
			}
		}
		
		// colorPrimary is checked for every caller, whether or not the Material check ran.
		checkAppCompatTheme(context, MATERIAL_COLOR_PRIMARY_ATTRS, "Theme.AppCompat");
	}
	
	public static final void checkTextAppearance(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr,
												int defStyleRes, int... textAppearanceResIds)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, MaterialStyleables.ThemeEnforcement, defStyleAttr, defStyleRes);
		// Index 2 turns the check on; when it is false, the array is recycled and nothing else is
		// checked.
		boolean textAppearanceEnsured = a.getBoolean(2, false);
		
		if(!textAppearanceEnsured) {
			a.recycle();
			return;
		}
		
		// With no IDs given, only index 0 of the enforcement attributes must hold a resource;
		// otherwise every given index into styleable must.
		if(textAppearanceResIds.length == 0)
		{
			textAppearanceEnsured = a.getResourceId(0, -1) != -1;
		}
		else
		{
			TypedArray styled = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
			for(int attr : textAppearanceResIds)
			{
				textAppearanceEnsured = styled.getResourceId(attr, -1) != -1;
				// The first missing resource ends the loop, so the flag reflects that failure.
				if(!textAppearanceEnsured) {
					break;
				}
			}
			styled.recycle();
		}
		a.recycle();
		
		if(!textAppearanceEnsured)
		{
			Logger.error("This component requires that you specify a valid TextAppearance attribute. Update your app theme to " + "inherit from Theme.MaterialComponents (or a descendant).");
		}
	}
	
	public static final void checkAppCompatTheme(Context context, int[] attrs, String themeName)
	{
		// Attributes are resolved against the context's theme; an empty attrs array never fails.
		TypedArray a = context.obtainStyledAttributes(attrs);
		boolean failed = false;
		
		for(int i = 0; i < attrs.length; i++)
		{
			if(!a.hasValue(i))
			{
				failed = true;
				break;
			}
		}
		
		a.recycle();
		if(failed)
		{
			Logger.error("The style on this component requires your app theme to be " + themeName + " (or a descendant).");
		}
	}
	
	public static final void loadCachedFile(ModelAssetInfo modelInfo, ArrayList callbacks)
	{
		// The cache file is named use case, underscore, version; for example "abc" version 3 gives
		// "abc_3".
		final String fileName = modelInfo.useCase + '_' + modelInfo.versionId;
		
		final File cacheDir = CacheDirs.getDirectory();
		
		if(cacheDir != null)
		{
			final File[] outdatedFiles = cacheDir.listFiles();
			if(outdatedFiles != null && outdatedFiles.length != 0)
			{
				final String allowPrefix = modelInfo.useCase + '_' + modelInfo.versionId;
				for(final File outdatedFile : outdatedFiles)
				{
					final String outdatedFileName = outdatedFile.getName();
					outdatedFileName.getClass();
					// Files for the same use case but another version are deleted: "abc_2" goes,
					// and "abc_3" stays.
					if(outdatedFileName.startsWith(modelInfo.useCase) && !outdatedFileName.startsWith(allowPrefix))
					{
						outdatedFile.delete();
					}
				}
			}
		}
		
		final FileLoadCallback callback = new FileLoadCallback(callbacks, (byte) 9);
		final File cachedFile = new File(CacheDirs.getDirectory(), fileName);
		
		// An existing file completes the callback at once; otherwise the asset is downloaded to
		// the same path and the callback receives it later.
		if(cachedFile.exists())
		{
			callback.onComplete(cachedFile);
			
		} else {
			new FileDownloadTask(modelInfo.assetUri, cachedFile, callback).execute(new String[0]);
		}
	}
	
	public static String optStringIfPresent(String key, JSONObject jsonObject)
	{
		try {
			// Returns null when the key is absent; a present value that getString rejects throws
			// its JSONException unchecked.
			return(jsonObject.has(key)) ? jsonObject.getString(key) : null;
		}
		catch(JSONException e) {
			// sneakyThrow never returns normally, so the outer throw only ends the branch without
			// a return value.
			throw sneakyThrow(e);
		}
	}
	
	public static ColorStateList toColorStateList(Drawable drawable)
	{
		if(drawable instanceof ColorDrawable) {
			return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
		}
		// ColorStateListDrawable exists only from API 29, so the type test is guarded by SDK
		// level; any other drawable yields null.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable instanceof ColorStateListDrawable) {
			return ((ColorStateListDrawable) drawable).getColorStateList();
		}
		
		return null;
	}
	
	/**
	 * The returned TypedArray belongs to the caller, who must recycle it.
	 */
	public static TypedArray obtainStyledAttributesChecked(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes, int... customResIds)
	{
		checkMaterialTheme(context, set, defStyleAttr, defStyleRes);
		checkTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, customResIds);
		return(context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
	}
	
	public static final int[] MATERIAL_COLOR_PRIMARY_ATTRS = {R.attr.colorPrimary};
	public static final int[] MATERIAL_COLOR_PRIMARY_VARIANT_ATTRS = {R.attr.colorPrimaryVariant};
	
	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is not checked at run time because of generic erasure, so the checked exception
		// propagates unchanged.
		throw (T) thrown;
	}
}
