package welnovik.common.gourd.vine.rt;

import java.util.ArrayList;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

public final class CSInfo extends BaseResponse {

	public int reportID;
	public ArrayList vecReportInfo;

	/**
	 * One-element list whose RecInfo tells the reader the element type of vecReportInfo; its
	 * contents are never read.
	 */
	static ArrayList recInfoTemplate;

	static {
		recInfoTemplate = new ArrayList();
		recInfoTemplate.add(new RecInfo());
	}

	public CSInfo() {
		this.reportID = 0;
		this.vecReportInfo = null;
	}

	public CSInfo(int reportID, ArrayList vecReportInfo) {
		this.reportID = reportID;
		this.vecReportInfo = vecReportInfo;
	}

	@Override
	public BaseResponse newInit() {
		return new CSInfo();
	}

	@Override
	public void readFrom(WupInputStream localInput) {
		// Both fields are required: tag 0 is reportID and tag 1 is the list. writeTo must use the
		// same tags.
		this.reportID = localInput.read(this.reportID, 0, true);
		this.vecReportInfo = (ArrayList) localInput.read(recInfoTemplate, 1, true);
	}

	@Override
	public void writeTo(WupOutputStream localOutput) {
		localOutput.write(this.reportID, 0);
		localOutput.write(this.vecReportInfo, 1);
	}
}
