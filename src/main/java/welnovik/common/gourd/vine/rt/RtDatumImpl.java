package welnovik.common.gourd.vine.rt;

import java.util.Map;

import welnovik.common.gourd.GourdEnv;
import welnovik.common.gourd.vine.IPreferenceService;

/**
 * Gives one prefixed view over the shared "rt" store, so several items can use the same short
 * keys. For example, prefix "abc" with key "4" becomes "abc_4".
 */
public class RtDatumImpl implements IPreferenceService {

	private String keyPrefix;
	private IPreferenceService prefs;

	public RtDatumImpl(String keyPrefix) {
		this.keyPrefix = keyPrefix;

		IPreferenceService service = (IPreferenceService) GourdEnv.getInstance()
				.getService(IPreferenceService.class);

		// The backing store is fetched once at construction. IPreferenceService must already be
		// registered, or this line throws.
		this.prefs = service.getPrfs("rt");
	}

	/**
	 * Transactions are no-ops here, and endTransaction always reports false.
	 */
	@Override
	public void beginTransaction() {

	}

	/**
	 * Does nothing: keys under this prefix stay in the shared store. Use remove for individual
	 * keys.
	 */
	@Override
	public void clear() {
	}

	@Override
	public boolean contains(String paramString) {
		String key = getNewKey(paramString);
		return this.prefs.contains(key);
	}

	@Override
	public boolean endTransaction() {
		return false;
	}

	@Override
	public Map getAll() {
		// Always returns null, so callers must not iterate the result.
		return null;
	}

	@Override
	public boolean getBoolean(String paramString) {
		String key = getNewKey(paramString);

		return this.prefs.getBoolean(key);
	}

	@Override
	public boolean getBoolean(String paramString, boolean paramBoolean) {
		String key = getNewKey(paramString);

		return this.prefs.getBoolean(key, paramBoolean);
	}

	@Override
	public float getFloat(String paramString) {
		String key = getNewKey(paramString);

		return this.prefs.getFloat(key);
	}

	@Override
	public float getFloat(String paramString, float paramFloat) {
		String key = getNewKey(paramString);

		return this.prefs.getFloat(key, paramFloat);
	}

	@Override
	public int getInt(String paramString) {
		String key = getNewKey(paramString);

		return this.prefs.getInt(key);
	}

	@Override
	public int getInt(String paramString, int paramInt) {
		String key = getNewKey(paramString);

		return this.prefs.getInt(key, paramInt);
	}

	@Override
	public long getLong(String paramString) {
		String key = getNewKey(paramString);

		return this.prefs.getLong(key);
	}

	@Override
	public long getLong(String paramString, long paramLong) {
		String key = getNewKey(paramString);

		return this.prefs.getLong(key, paramLong);
	}

	/**
	 * Every read, write, contains and remove goes through this, so all keys must use the same
	 * prefix form.
	 */
	public String getNewKey(String paramString) {
		return this.keyPrefix + "_" + paramString;
	}

	@Override
	public IPreferenceService getPrfs(String paramString) {
		// Returns this view whatever name or mode is passed, so a nested request stays inside the
		// same prefix.
		return this;
	}

	@Override
	public IPreferenceService getPrfs(String paramString, int paramInt) {
		return this;
	}

	@Override
	public String getString(String paramString) {
		String key = getNewKey(paramString);

		return this.prefs.getString(key);
	}

	@Override
	public String getString(String paramString1, String paramString2) {
		String key = getNewKey(paramString1);

		return this.prefs.getString(key, paramString2);
	}

	@Override
	public boolean putBoolean(String paramString, boolean paramBoolean) {
		String key = getNewKey(paramString);

		return this.prefs.putBoolean(key, paramBoolean);
	}

	@Override
	public boolean putFloat(String paramString, float paramFloat) {
		String key = getNewKey(paramString);

		return this.prefs.putFloat(key, paramFloat);
	}

	@Override
	public boolean putInt(String paramString, int paramInt) {
		String key = getNewKey(paramString);

		return this.prefs.putInt(key, paramInt);
	}

	@Override
	public boolean putLong(String paramString, long paramLong) {
		String key = getNewKey(paramString);

		return this.prefs.putLong(key, paramLong);
	}

	@Override
	public boolean putString(String paramString1, String paramString2) {
		String key = getNewKey(paramString1);

		return this.prefs.putString(key, paramString2);
	}

	@Override
	public boolean remove(String paramString) {
		String str = getNewKey(paramString);

		return this.prefs.remove(str);
	}
}
