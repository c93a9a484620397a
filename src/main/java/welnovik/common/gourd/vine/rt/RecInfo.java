package welnovik.common.gourd.vine.rt;

import java.util.HashMap;
import java.util.Map;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

public final class RecInfo extends BaseResponse {

	public Map mapRecord;

	/**
	 * Integer-to-String entry that tells the reader the map's key and value types; the entry
	 * itself is ignored.
	 */
	static Map typeTemplate;

	static {
		typeTemplate = new HashMap();
		typeTemplate.put(Integer.valueOf(0), "");
	}

	/**
	 * Leaves the map null, so callers must supply a map before calling putValue.
	 */
	public RecInfo() {
		this.mapRecord = null;
	}

	public RecInfo(Map mapRecord) {
		this.mapRecord = mapRecord;
	}

	@Override
	public BaseResponse newInit() {
		return new RecInfo();
	}

	@Override
	public void readFrom(WupInputStream localInput) {
		// Tag 0 is required and must match the tag used in writeTo.
		this.mapRecord = (Map) localInput.read(typeTemplate, 0, true);
	}

	@Override
	public void writeTo(WupOutputStream localOutput) {
		localOutput.write(this.mapRecord, 0);
	}
}
