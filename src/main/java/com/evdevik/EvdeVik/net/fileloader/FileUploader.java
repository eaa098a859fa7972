/*
 * Uploads images to the server and asks it to delete images, building each request from a
 * parameter map signed with MD5.md5, with the sign appended to a Constant URL. The upload methods
 * turn local paths into UploadUtil.UploadItem objects that all share one signed URL and queue them
 * with UploadUtil.getInstance. They wrap the caller's OnUploadResultListener: each finished file
 * is deleted locally, the final success also clears temp images through DataCleanManager, and
 * errors pass straight through. The delete methods issue one HttpClient request per photo and
 * return without reading the responses. The static uploadFlag is read by both upload loops.
 */
package com.evdevik.EvdeVik.net.fileloader;

import android.content.Context;
import android.util.Log;

import com.evdevik.EvdeVik.constant.Constant;
import com.evdevik.EvdeVik.entity.dynamic.PhotoUrlBean;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.DataCleanManager;
import com.evdevik.EvdeVik.util.MD5;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.util.UploadUtil;
import com.evdevik.EvdeVik.utils.VersionObtain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 服务端文件上传
 * 
 */
public class FileUploader {

	/**
	 * Image type codes; the values 1 and 2 reappear in UPLOAD_IMG_TYPE_CARD and
	 * UPLOAD_IMG_TYPE_HEAD, so a number alone does not tell which group it belongs to.
	 */
	public static final int UPLOAD_IMG_TYPE_NORMAL = 1;
	public static final int UPLOAD_IMG_TYPE_DYNAMIC = 2;
	public static final int UPLOAD_IMG_TYPE_PROJECT = 4;
	public static final int UPLOAD_IMG_TYPE_WORK = 3;

	public static final int PROJECT_IMAGE = 2;
	public static final int WORK_IMAGE = 3;

	private static final String TAG = "FileUploader";

	/**
	 * Checked on each pass of both item-building loops; when it is false the loops stop early, so
	 * fewer items, possibly none, are queued.
	 */
	private static boolean uploadFlag = true;

	public static final int UPLOAD_IMG_TYPE_CARD = 1;
	public static final int UPLOAD_IMG_TYPE_HEAD = 2;

	/**
	 * 上传进程返回率
	 * 
	 */
	public interface OnUploadResultListener {
		/**
		 * Progress callback; the wrappers built in this class leave it empty, so callers of these
		 * methods never receive progress.
		 */
		public void onUploadProcess(int uploadSize);

		public void onUploadOk();

		/**
		 * Called once for each finished file with its path; the wrappers here delete that file
		 * from disk.
		 */
		public void onUploadCompleted(String path);

		public void onError(int errCode, String errorMsg);

	}

	/**
	 * 分享图片上传
	 * 
	 * @param context
	 * @param sharetype
	 * @param userId
	 * @param sharadId
	 * @param imagePath
	 */
	public static void uploadShareImg(Context context, int sharetype,
			String userId, String sharadId, final List<PhotoUrlBean> imagePath,
			final OnUploadResultListener listener) {
		// A TreeMap keeps its keys sorted, so MD5.md5 sees userid, shareid, sharetype and
		// appversion in a fixed key order whatever order they are put in.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userid", userId);
		map.put("shareid", sharadId);
		map.put("sharetype", sharetype + "");
		map.put("appversion", VersionObtain.getVersion(context));
		String sign = MD5.md5(map);
		// The same four values are repeated in the query string, followed by the sign computed
		// from them.
		String url = Constant.UPLOAD_IMG_SHARE + "userid=" + userId
				+ "&shareid=" + sharadId + "&sharetype=" + sharetype
				+ "&appversion=" + VersionObtain.getVersion(context) + "&sign="
				+ sign;
		UploadUtil mUploadUtil = UploadUtil.getInstance(context);
		// A null list counts as nothing to upload and reports success at once.
		if (imagePath == null) {
			listener.onUploadOk();
		} else {
			List<UploadUtil.UploadItem> uploadItems = new ArrayList<UploadUtil.UploadItem>();
			for (int i = 0; i < imagePath.size() && uploadFlag; i++) {
				File file = new File(imagePath.get(i).getPhotourl());
				UploadUtil.UploadItem item = new UploadUtil.UploadItem(file, url);
				uploadItems.add(item);
			}
			// An empty list, or one cut to nothing by uploadFlag, also finishes immediately with
			// onUploadOk and queues nothing.
			if (uploadItems.size() == 0) {
				listener.onUploadOk();
			} else {

				mUploadUtil.addUploadItems(uploadItems,
						new OnUploadResultListener() {

							@Override
							public void onUploadProcess(int uploadSize) {
							}

							@Override
							public void onUploadOk() {
								listener.onUploadOk();
								// 清除缓存文件
								DataCleanManager.deleteTempImageFiles();
							}

							@Override
							public void onUploadCompleted(String path) {
								Log.e(TAG, "upload success"
										+ ", path:" + path);
								// Removes the local source file once the upload for that path has
								// completed.
								File fileDelete = new File(path);
								fileDelete.delete();

							}

							@Override
							public void onError(int errCode, String errorMsg) {
								listener.onError(errCode, errorMsg);
							}
						});

			}
		}

	}

	public static boolean deleteShareImage(Context context,
			final List<PhotoUrlBean> deleteBitmaps, int sharetype) {

		// Sends one request per photo; each response reaches an empty callback, so the true
		// returned below only means the requests were issued.
		for (PhotoUrlBean bean : deleteBitmaps) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			String userId = SharePreferenceUtil.getAccount(context).getUserId();
			map.put("userid", userId);
			map.put("shareid",bean.getShareid()+"");
			map.put("sharetype", sharetype + "");
			String sign = MD5.md5(map);
			// photoid is added after the sign is computed, so the signature covers only userid,
			// shareid and sharetype while photoid is still sent in the map.
			map.put("photoid", bean.getPhotoid() + "");
			String url = Constant.DELETE_SHARED_IMAGE + "sign=" + sign;
			HttpClient.getInstance(context).request(url, map,
					new HttpClient.OnHttpRespListener() {

						@Override
						public void onHttpResp(boolean flag, String msg,
								Object obj) {

						}
					});

		}
		return true;
	}

	public static boolean deleteProjectImage(Context context,
			final List<PhotoUrlBean> deleteBitmaps, int sendtype,
			String projectid) {

		// Unlike deleteShareImage, photoid is put in before signing, so the sign covers all four
		// fields.
		for (PhotoUrlBean bean : deleteBitmaps) {
			TreeMap<String, String> map = new TreeMap<String, String>();
			String userId = SharePreferenceUtil.getAccount(context).getUserId();
			map.put("userid", userId);
			map.put("projectid", projectid);
			map.put("sendtype", sendtype + "");
			map.put("photoid", bean.getPhotoid() + "");
			String sign = MD5.md5(map);
			String url = Constant.DELETE_PROJECT_IMAGE + "sign=" + sign;
			HttpClient.getInstance(context).request(url, map,
					new HttpClient.OnHttpRespListener() {

						@Override
						public void onHttpResp(boolean flag, String msg,
								Object obj) {

						}
					});

		}
		return true;
	}

	/**
	 * 上传店家图片
	 * 
	 * @param context
	 * @param imgType
	 * @param imagePath
	 * @param listener
	 */
	public static void uploadShopImgs(Context context, String imgType,
			String shopId, final List<String> imagePath,
			final OnUploadResultListener listener) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		AccountEntity accountEntity = SharePreferenceUtil.getAccount(context);
		String userId = accountEntity.getUserId();
		map.put("userid", userId);
		map.put("imgtype", imgType);
		map.put("shopid", shopId);
		map.put("appversion", VersionObtain.getVersion(context));
		String sign = MD5.md5(map);
		String url = Constant.UPLOAD_IMG_SHOP + "userid=" + userId
				+ "&imgtype=" + imgType + "&shopid=" + shopId + "&appversion="
				+ VersionObtain.getVersion(context) + "&sign=" + sign;
		UploadUtil mUploadUtil = UploadUtil.getInstance(context);

		List<UploadUtil.UploadItem> uploadItems = new ArrayList<UploadUtil.UploadItem>();
		// imagePath has no null check here as in uploadShareImg, so a null list throws
		// NullPointerException.
		for (int i = 0; i < imagePath.size() && uploadFlag; i++) {
			File file = new File(imagePath.get(i));
			UploadUtil.UploadItem item = new UploadUtil.UploadItem(file, url);
			uploadItems.add(item);
		}
		// An empty list reports onUploadOk, and execution still goes on to addUploadItems with
		// that empty list.
		if (uploadItems.size() == 0) {
			listener.onUploadOk();
		}

		mUploadUtil.addUploadItems(uploadItems, new OnUploadResultListener() {

			@Override
			public void onUploadProcess(int uploadSize) {
			}

			@Override
			public void onUploadOk() {
				listener.onUploadOk();
				// 清除缓存文件
				DataCleanManager.deleteTempImageFiles();
			}

			@Override
			public void onUploadCompleted(String path) {
				Log.e(TAG, "upload success" + ", path:" + path);
				File fileDelete = new File(path);
				fileDelete.delete();

			}

			@Override
			public void onError(int errCode, String errorMsg) {
				listener.onError(errCode, errorMsg);
			}
		});
	}

}
