/*
 * Builds a summary of the visible bookshelf books, most recently read first, and uploads it. Each
 * BookDao row becomes a JSON object under data. A head object adds device fields, the user name
 * and the count. The whole document is zipped, passed through CommonUtils.desEncrypt, written to a
 * temp file and sent through FileUploader.
 */
package com.torbedor.iReader.log;

import android.database.Cursor;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PathUtil;
import com.torbedor.iReader.db.BookDao;
import com.torbedor.iReader.network.ResponseListener;
import com.torbedor.iReader.online.account.AccountManager;
import com.torbedor.iReader.online.account.FileUploader;
import com.torbedor.iReader.util.CommonUtils;
import com.torbedor.iReader.util.FileNameUtil;
import com.torbedor.iReader.util.ZipUtils;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReadingLogUploader
{
	private ResponseListener callback; 
	private int maxCount; 
	private String uploadUrl; 
	private FileUploader uploader;
	
	public ReadingLogUploader(String uploadUrl, int count)
	{
		this.maxCount = count;
		this.uploadUrl = uploadUrl;
	}
	
	public final void uploadBookshelf() throws JSONException
	{
		// Only books with shelfhide at or below 0 are included, newest readlasttime first.
		Cursor cur = BookDao.getInstance().query("shelfhide<= 0", "readlasttime DESC");
		if (cur.getCount() > 0)
		{
			int colIndex_name = cur.getColumnIndex("name");
			int colIndex_path = cur.getColumnIndex("path");
			int colIndex_type = cur.getColumnIndex("type");
			int colIndex_readlasttime = cur.getColumnIndex("readlasttime");
			int colIndex_readpercent = cur.getColumnIndex("readpercent");
			int recordCount = 0;
			String jsonStr = null;
			String bookname = null;
			String bookpath = null;
			long booksize = 0L;
			JSONArray jsonBookArr = new JSONArray();
			// The short-circuit stops at the cursor's end before counting, so with fewer rows than
			// maxCount, recordCount equals the number of rows read.
			while (cur.moveToNext()
				&& recordCount++ < this.maxCount)
			{
				JSONObject bookObj = new JSONObject();
				bookname = cur.getString(colIndex_name);
				bookObj.put("bookname", bookname);
				bookObj.put("booktype", cur.getInt(colIndex_type));
				bookpath = cur.getString(colIndex_path);
				booksize = FileNameUtil.getFileSize(bookpath);
				// Size in whole kilobytes by integer division, so 1536 bytes gives 1.
				bookObj.put("booksize", String.format("%d", booksize / 1024L));
				bookObj.put("readtime", CommonUtils.formatDate(cur.getLong(colIndex_readlasttime), "yyyy-MM-dd HH:mm"));
				// A stored fraction becomes a truncated percentage, so 0.456 gives 45.
				bookObj.put("readpercent", (int)(cur.getFloat(colIndex_readpercent)*100));
				
				jsonBookArr.put(bookObj);
			}
			cur.close();
			if(recordCount > 0)
			{
				JSONObject jsonRoot = new JSONObject();
				JSONObject jsonHeadObj = new JSONObject();
				jsonHeadObj.put("p2", Device.getP2());
				jsonHeadObj.put("userid", AccountManager.getInstance().getUserName());
				jsonHeadObj.put("p16", Device.getP16());
				jsonHeadObj.put("count", recordCount);
				
				jsonRoot.put("data", jsonBookArr);
				jsonRoot.put("head", jsonHeadObj);
				
				// The JSON text is compressed first and then encrypted, so the temp file holds the
				// encrypted archive bytes.
				byte[] res = CommonUtils.desEncrypt(ZipUtils.zipBytes(jsonRoot.toString().getBytes()), "KEY_PLACEHOLDER");
				ByteArrayInputStream inStream = new ByteArrayInputStream(res);
				jsonStr = PathUtil.getTempDir() + "bookshelf.tmp";
				FileNameUtil.writeToFile(inStream, jsonStr);
				
				this.uploader = new FileUploader();
				// The uploader is kept in a field and given no listener here, so the outcome of
				// the send is not observed.
				this.uploader.setup(jsonStr, this.uploadUrl, "operation_log", true);
				this.uploader.sendChunk();
			}
		}
		else
		{
			cur.close();
		}
	}
	
	public final void setCallback(ResponseListener l)
	{
		this.callback = l;
	}
}
