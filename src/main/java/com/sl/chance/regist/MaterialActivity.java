/*
 * Lets a newly registered user pick a head image. It can be one of ten bundled drawables browsed
 * with the left and right arrows, or a camera or gallery photo that is cropped to 200x200, saved
 * and uploaded. The choice lives in headUrl, which holds either a local index as a string or the
 * URL the server returns. updateHead posts headUrl with ChanceNo to the update-head action. On
 * entry a request fills the scrolling text with recent services, and the enter button saves the
 * head and moves on to PublishServiceActivity.
 */
package com.sl.chance.regist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sl.chance.PublishServiceActivity;
import com.sl.chance.R;
import com.sl.chance.engine.upload.UploadFileListener;
import com.sl.chance.engine.upload.UploadFileTask;
import com.sl.control.util.ImageViewURL;
import com.sl.control.util.ScaleScrollTextView;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;
import com.sl.engine.util.ImageTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户完善资料
 *
 */
public class MaterialActivity extends BaseActivity implements View.OnClickListener {
	private Button btnC_comeinChance;
	private TextView txtvC_takePhoto, txtvC_Photos, txtv_chanceNo;
	private ImageViewURL imgvU_head;
	private ScaleScrollTextView txtvU_recentService;
	private ImageView imgvC_right, imgvC_left;

	/**
	 * Starts as "0", the first local head, so entering without choosing anything still submits a
	 * local index.
	 */
	private String headUrl = "0";// 头像地址
	private String imgFile;// 上传图片名称
	/**
	 * Index of the shown local head, kept in 0..TotalLocalHeadNum-1 by onClick; headUrl mirrors it
	 * while a local head is chosen.
	 */
	private int currSelHead = 0;
	private static final int TotalLocalHeadNum = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material);
		initView();
		// ChanceNo is an inherited field that RegistActivity sets from the register reply before
		// starting this screen, so it must already be set here.
		txtv_chanceNo.setText("您的机会号：" + ChanceNo);
		// Both fields are reset together so the displayed head and the value posted by updateHead
		// agree.
		currSelHead = 0;
		headUrl = "0";
		requestFirstOpen();
		superStart(this);
	}

	private void initView() {
		txtvU_recentService = (ScaleScrollTextView) findViewById(R.id.txtvU_recentService);

		// 进入机会精灵
		btnC_comeinChance = (Button) findViewById(R.id.btnC_comeinChance);
		btnC_comeinChance.setOnClickListener(this);
		// 拍照
		txtvC_takePhoto = (TextView) findViewById(R.id.txtvC_takePhoto);
		txtvC_takePhoto.setOnClickListener(this);
		// 相册
		txtvC_Photos = (TextView) findViewById(R.id.txtvC_Photos);
		txtvC_Photos.setOnClickListener(this);
		// 头像
		imgvU_head = (ImageViewURL) findViewById(R.id.imgvU_head);
		// 选择图片
		imgvC_right = (ImageView) findViewById(R.id.imgvC_right);
		imgvC_right.setOnClickListener(this);
		imgvC_left = (ImageView) findViewById(R.id.imgvC_left);
		imgvC_left.setOnClickListener(this);

		txtv_chanceNo = (TextView) findViewById(R.id.txtv_chanceNo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgvC_left:
			// The arrows stop at the ends instead of wrapping: left does nothing at 0, and right
			// does nothing at 9, which is TotalLocalHeadNum - 1.
			if (currSelHead > 0) {
				currSelHead--;
				// 本地头像资源按顺序排列，从第一个头像资源开始偏移
				imgvU_head.setBackgroundResource(R.drawable.head0
						+ currSelHead);
				// Index 3 becomes "3"; this replaces any uploaded URL, so the last choice made
				// wins.
				headUrl = String.valueOf(currSelHead);
			}
			break;
		case R.id.imgvC_right:
			if (currSelHead < TotalLocalHeadNum - 1) {
				currSelHead++;
				imgvU_head.setBackgroundResource(R.drawable.head0
						+ currSelHead);
				headUrl = String.valueOf(currSelHead);
			}
			break;
		case R.id.txtvC_Photos:
			doPickPhotoFromGallery();// 相册取图
			break;
		case R.id.txtvC_takePhoto:
			doTakePhoto();// 相机取图
			break;
		case R.id.btnC_comeinChance:
			// updateHead runs asynchronously, and the next screen starts and this one finishes
			// without waiting for its reply.
			updateHead();// 保存选中的头像
			Intent intent = new Intent(this, PublishServiceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("FromRegist", true);
			intent.putExtras(bundle);
			startActivity(intent);
			superFinish(this);
			break;
		}
	}

	/**
	 * The request codes route onActivityResult. Camera results go to cropping with the saved file,
	 * gallery results go to cropping with the picked URI, and crop results are saved and uploaded.
	 * NONE equals the canceled result code.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full picture to temp.jpg under ALBUM_PATH, and onActivityResult
		// reads that same path back, so both names must match.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				ALBUM_PATH, "temp.jpg")));
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * 从相册中取图片
	 */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTOZOOM);
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri mUri) {

		// Crops to a 1:1 square scaled to 200x200; return-data true makes the cropped bitmap come
		// back in the result extras under "data" rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mUri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is the canceled code, so a backed-out camera, gallery or crop step does nothing.
		if (resultCode == NONE || resultCode == 100) {
			return;
		}

		// 拍照
		if (requestCode == PHOTOHRAPH) {
			File picture = new File(ALBUM_PATH + "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));// 用户点击了从照相机获取
		}

		// Gallery and crop results need the returned intent, either for the picked URI or for the
		// bitmap extra.
		if (data == null) {
			return;
		}

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}

		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();

			if (extras != null) {
				Bitmap bitm = extras.getParcelable("data");
				if (bitm == null) {
					return;
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitm.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				try {
					// 把Bitmap保存到本地
					imgFile = ImageTools.saveFile(bitm,
							"g" + System.currentTimeMillis());
					uploadFile(imgFile);
				} catch (IOException e) {
					ToastInfoShort("图片保存失败！");
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传文件
	 * 
	 * @param uploadFile
	 */
	private void uploadFile(String uploadFile) {
		UploadFileTask uft = new UploadFileTask(this, new UploadFileListener() {

			@Override
			public void upLoadSucc(String succStr) {
				try {
					JSONObject jsonObject = new JSONObject(succStr);
					// state 1 means success and carries data[0].headUrl, state 0 shows a failure
					// toast, and other values are ignored.
					switch (jsonObject.getInt("state")) {
					case 0:
						ToastInfoShort("文件上传失败！");
						break;
					case 1:
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// The server URL replaces any local index, is shown rounded, and is posted
						// through updateHead at once, so the upload is recorded even if the user
						// never presses enter.
						headUrl = jsonArray.getJSONObject(0).getString("headUrl");
						imgvU_head.startGetImg(headUrl, ImageViewURL.Type_Round_Ground);
						updateHead();
						// 文件上传成功，上传用户头像
						ToastInfoShort("文件上传成功！");
						break;

					default:
						break;
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void upLoadFailure(String failurStr) {
				ToastInfoShort(failurStr);
			}
		});

		uft.execute(uploadFile);
	}

	@Override
	public void processReceiveMess(String from, String msg,
			String time, int serviceId) {
	}

	/**
	 * 页首加载
	 */
	private void requestFirstOpen() {
		// Expects a reply of the form {"data":[{"service":...},...]}; each service string becomes
		// one entry of the scrolling recent-services text, in reply order.
		HttpTask http = new HttpTask(this, RequestActionName.Action_ServiceAction_RecentService,
				new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String detail) {
						try {
							JSONObject jsonObject = new JSONObject(detail);
							JSONArray jsonArray = jsonObject
									.getJSONArray("data");
							String[] scrollStrs = new String[jsonArray.length()];
							for (int i = 0, count = scrollStrs.length; i < count; i++) {
								scrollStrs[i] = jsonArray.getJSONObject(i)
										.getString("service");
							}
							txtvU_recentService.init(scrollStrs);// 最近服务
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFail(byte type, String detail) {
						ToastInfoShort(detail);
					}
				});
		http.setRequest();
	}

	/**
	 * 更新头像
	 */
	private void updateHead() {
		// Posts chanceNo and headUrl; headUrl is read now, so a later change in the selection does
		// not alter this request.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("chanceNo", ChanceNo);
			jsonObject.put("headUrl", headUrl);
		} catch (JSONException e) {
		}
		HttpTask http = new HttpTask(this, RequestActionName.Action_UserAction_UpdateHead,
				new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String detail) {
						ToastInfoShort("头像更新成功！");
						// headUrl is copied to the inherited HeadUrl only after the server accepts
						// the update, so a failed update leaves HeadUrl unchanged.
						HeadUrl = headUrl;
					}

					@Override
					public void onFail(byte type, String detail) {
						ToastInfoShort(detail);
					}
				});
		http.setPostData(jsonObject);
		http.setRequest();
	}
}
