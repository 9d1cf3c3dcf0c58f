/*
 * Lets the user change their profile head in one of two ways: by stepping through ten bundled head
 * drawables, or by taking or picking a photo that is cropped and uploaded. Both routes leave the
 * chosen head in headUrl, either as a digit string such as "3" for a bundled image or as the URL
 * the upload server returned. A photo goes from the camera or gallery to the crop activity;
 * onActivityResult then saves the cropped bitmap to a file and starts UploadFileTask. Nothing is
 * stored until the save button sends headUrl to the server, and only a successful reply updates
 * the session head and preferences and closes the screen with result 10.
 */
package com.sl.chance.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.chance.engine.upload.UploadFileListener;
import com.sl.chance.engine.upload.UploadFileTask;
import com.sl.control.util.ImageViewURL;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;
import com.sl.engine.util.ImageTools;
import com.sl.engine.util.MySharedPreferences;
import com.sl.engine.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改用户头像
 * 
 */
public class ChangeHeadActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgvC_back;
	private TextView txtvC_takePhoto, txtvC_Photos;
	private Button btnC_save;

	private ImageView imgvC_left, imgvC_right;
	private ImageViewURL imgvurl_head;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * NONE doubles as the result code treated as a cancel in onActivityResult; the next three are
	 * the request codes for camera, gallery pick and crop.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	/**
	 * Bundled heads are indexed 0 to 9, and the arrows clamp currSelHead to this range.
	 */
	private static final int TotalLocalHeadNum = 10;

	/**
	 * Index of the bundled head on display; the arrows keep it in step with headUrl.
	 */
	private int currSelHead = 0;
	/**
	 * Head to submit on save. It starts as the current session head and is replaced by an arrow
	 * step or a finished upload.
	 */
	private String headUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changehead);
		initView();
		superStart(this);
		// A non-numeric current head, such as an uploaded URL, starts arrow browsing at index 0;
		// HeadUrl "3" gives 3.
		currSelHead = StringUtil.isNumber(HeadUrl) ? Integer.parseInt(HeadUrl) : 0;
		headUrl = HeadUrl;
	}

	/**
	 * @Title: initView
	 * @Description: 初始化插件
	 * @return void
	 */
	private void initView() {
		imgvC_back = (ImageView) findViewById(R.id.imgvC_back);
		imgvC_back.setOnClickListener(this);
		txtvC_takePhoto = (TextView) findViewById(R.id.txtvC_takePhoto);
		txtvC_takePhoto.setOnClickListener(this);
		txtvC_Photos = (TextView) findViewById(R.id.txtvC_Photos);
		txtvC_Photos.setOnClickListener(this);

		imgvurl_head = (ImageViewURL) findViewById(R.id.imgvurl_head);
		imgvC_right = (ImageView) findViewById(R.id.imgvC_right);
		imgvC_right.setOnClickListener(this);
		imgvC_left = (ImageView) findViewById(R.id.imgvC_left);
		imgvC_left.setOnClickListener(this);
		// Numeric heads map to drawables by offset from head0, so head0 to head9 need consecutive
		// resource ids; any other value is loaded as an image URL.
		if (StringUtil.isNumber(HeadUrl))
			imgvurl_head.setBackgroundResource(R.drawable.head0
					+ Integer.parseInt(HeadUrl));
		else
			imgvurl_head.startGetImg(HeadUrl, ImageViewURL.Type_Round_Ground);
		btnC_save = (Button) findViewById(R.id.btnC_save);
		btnC_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgvC_back:
			superFinish(this);
			break;
		case R.id.imgvC_left:
			// Stepping left from 3 shows head0+2 and sets headUrl to "2". At 0 nothing changes. A
			// step also replaces any uploaded URL in headUrl.
			if (currSelHead > 0) {
				currSelHead--;
				imgvurl_head.setBackgroundResource(R.drawable.head0
						+ currSelHead);
				headUrl = String.valueOf(currSelHead);
			}
			break;
		case R.id.imgvC_right:
			// Stops at TotalLocalHeadNum - 1, so 9 is the last index reached.
			if (currSelHead < TotalLocalHeadNum - 1) {
				currSelHead++;
				imgvurl_head.setBackgroundResource(R.drawable.head0
						+ currSelHead);
				headUrl = String.valueOf(currSelHead);
			}
			break;
		case R.id.txtvC_Photos:
			doPickPhotoFromGallery();
			break;
		case R.id.txtvC_takePhoto:
			doTakePhoto();
			break;
		case R.id.btnC_save:
			requestUpdateHead();
			break;
		default:
			break;
		}
	}

	/*
	 * 从相机获取
	 */
	protected void doTakePhoto() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to temp.jpg under ALBUM_PATH, and onActivityResult
		// reads it back from there for cropping.
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(BaseActivity.ALBUM_PATH, "temp.jpg")));
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/*
	 * 从相册获取
	 */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTOZOOM);

	}

	/*
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {

		// Asks for a square 200 by 200 crop, returned inline as a bitmap in the result extras
		// under "data".
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);    //宽高比1:1
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);  //设置分辨率
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results (0) and result code 100 end here, with no crop or upload.
		if (resultCode == NONE || resultCode == 100)
			return;
		// Handled before the null check because the camera, given EXTRA_OUTPUT, need not return a
		// data Intent.
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(ALBUM_PATH + "/temp.jpg");
			this.startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;

		// A gallery pick returns the chosen image's Uri, which goes on to the crop step.
		if (requestCode == PHOTOZOOM) {
			this.startPhotoZoom(data.getData());
		}

		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropped bitmap comes back inline because the crop request set return-data.
				Bitmap photo = extras.getParcelable("data");
				if (photo == null)
					return;
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				try {
					// Saved under a time-stamped name starting with "g" so each crop gets its own
					// file; if saving fails, no upload starts.
					String imgFile = ImageTools.saveFile(photo, "g"
							+ System.currentTimeMillis());
					uploadFile(imgFile);
				} catch (IOException e) {
					ToastInfoShort("图片保存失败！");
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	private void uploadFile(String uploadFile) {
		// The task shows its own progress dialog and calls back on the UI thread, so the listener
		// may touch views directly.
		UploadFileTask uploadFileTask = new UploadFileTask(this,
				new UploadFileListener() {
					@Override
					public void upLoadSucc(String succStr) {
						try {
							JSONObject jsono = new JSONObject(succStr);
							int state = jsono.getInt("state");
							// Only state 1 changes headUrl, taking it from the first element of
							// data. Other states, and replies that fail to parse, leave the
							// current head as it was.
							switch (state) {
							case 0:
								ChangeHeadActivity.ToastInfoShort("文件上传失败！");
								break;
							case 1:
								JSONArray jsona = jsono
										.getJSONArray("data");
								headUrl = jsona.getJSONObject(0).getString(
										"headUrl");
								// The uploaded head is only previewed here; it is submitted when
								// the save button is pressed.
								imgvurl_head.startGetImg(headUrl,
										ImageViewURL.Type_Round_Ground);
								ChangeHeadActivity.ToastInfoShort("文件上传成功！");
								break;
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void upLoadFailure(String failurStr) {
						ChangeHeadActivity.ToastInfoShort(failurStr);
					}
				});

		uploadFileTask.execute(new String[] { uploadFile });
	}

	/**
	 * @Title: requestUpdateHead
	 * @Description: 提交头像更改
	 * @return void
	 */
	private void requestUpdateHead() {
		// The button is disabled while the request runs so a second tap cannot send a duplicate;
		// each path that keeps the screen open turns it back on.
		btnC_save.setText("数据提交中……");
		btnC_save.setClickable(false);
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("headUrl", headUrl);
			jsono.put("chanceNo", ChanceNo);
		} catch (JSONException e) {
		}

		HttpTask http = new HttpTask(this,
				RequestActionName.Action_UserAction_UpdateHead,
				new RequestResultCallback() {
					@Override
					public void onSuccess(byte type, String str) {
						try {
							JSONObject jsono = new JSONObject(str);
							int code = jsono.getInt("state");
							switch (code) {
							case 0:
								ChangeHeadActivity.ToastInfoShort(jsono
										.getString("info"));
								btnC_save.setText("保存");
								btnC_save.setClickable(true);
								break;
							case 1:
								ChangeHeadActivity.ToastInfoShort(jsono
										.getString("info"));
								// The session field and stored preference change only after the
								// server accepts the new head, so a failed save keeps the old
								// head.
								BaseActivity.HeadUrl = headUrl;
								MySharedPreferences.putString("headUrl", headUrl);
								// Result code 10 tells the starting activity that the head has
								// changed.
								ChangeHeadActivity.this.setResult(10);
								superFinish(ChangeHeadActivity.this);
								break;
							}
						} catch (JSONException e) {
							btnC_save.setText("保存");
							btnC_save.setClickable(true);
						}
					}

					@Override
					public void onFail(byte type, String error) {
						ChangeHeadActivity.ToastInfoShort(error);
						btnC_save.setText("保存");
						btnC_save.setClickable(true);
					}
				});
		http.setPostData(jsono);
		http.setRequest();
	}

	/**
	 * Incoming messages are shown as notifications while this screen is open.
	 */
	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
		notificationMsg(from, msg, time, serviceId);
	}
}
