/*
 * Main screen that keeps four tab fragments (circle, chat, people, my) in the one container
 * R.id.id_content and holds a publish button. All switching goes through setTabSelection. It turns
 * every tab icon and label off, hides each fragment already created, lights the chosen tab, then
 * adds the fragment on first use or shows the existing one. Fragments are created lazily and kept
 * in fields, so each is added once and afterwards only hidden and shown. The chat, people and my
 * tabs and publish need a non-null ChanceNo; otherwise LoginActivity is opened instead.
 */
package com.sl.chance;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sl.chance.chat.ChatFragment;
import com.sl.chance.circle.CircleFragment;
import com.sl.chance.my.MyFragment;
import com.sl.chance.people.PeopleFragment;
import com.sl.engine.BaseActivity;
import com.sl.engine.util.MySharedPreferences;

/**
 * 应用的主界面，用来切换四个不同的fragment，默认显示全圈首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_circle;// 全圈按钮布局

	private ImageView imgv_quanquan;

	private TextView txtv_quanquan;

	private LinearLayout layout_chat;// 聊天按钮布局

	private ImageView imgv_chat;

	private TextView txtv_chat;

	private ImageView imgv_publish;

	private LinearLayout layout_people;// 联系人按钮布局

	private ImageView imgv_people;

	private TextView txtv_people;

	private LinearLayout layout_my;// 我的按钮布局

	private ImageView imgv_my;

	private TextView txtv_my;

	private CircleFragment circleFragment;// 全圈首页界面

	private ChatFragment chatFragment;// 聊天界面

	private PeopleFragment peopleFragment;// 联系人界面

	private MyFragment myFragment;// 我的界面

	/**
	 * Assigned in onCreate before the first setTabSelection call, which depends on it.
	 */
	private FragmentManager myfragmentManager;

	/**
	 * Tab indexes for setTabSelection, 0 to 3; any other value reaches the default branch and does
	 * nothing.
	 */
	private static final int BomIndex_Cirlce = 0;

	private static final int BomIndex_Chat = 1;

	private static final int BomIndex_People = 2;

	private static final int BomIndex_My = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.myfragmentManager = getFragmentManager();

		initView();
		// Android 5.0 and later reject implicit service intents, so setPackage limits the action
		// intent to this app's own package.
		Intent intentService = new Intent("com.sl.engine.MessageService");
		intentService.setPackage(getPackageName());
		startService(intentService);
		superStart(this);
		// 默认显示全圈界面
		this.setTabSelection(BomIndex_Cirlce);
	}

	private void initView() {
		this.layout_circle = (LinearLayout) findViewById(R.id.layout_circle);
		this.layout_circle.setOnClickListener(this);
		this.imgv_quanquan = (ImageView) findViewById(R.id.imgv_quanquan);
		this.txtv_quanquan = (TextView) findViewById(R.id.txtv_quanquan);

		this.layout_chat = (LinearLayout) findViewById(R.id.layout_chat);
		this.layout_chat.setOnClickListener(this);
		this.imgv_chat = (ImageView) findViewById(R.id.imgv_chat);
		this.txtv_chat = (TextView) findViewById(R.id.txtv_chat);

		this.imgv_publish = (ImageView) findViewById(R.id.imgv_publish);
		this.imgv_publish.setOnClickListener(this);

		this.layout_people = (LinearLayout) findViewById(R.id.layout_people);
		this.layout_people.setOnClickListener(this);
		this.imgv_people = (ImageView) findViewById(R.id.imgv_people);
		this.txtv_people = (TextView) findViewById(R.id.txtv_people);

		this.layout_my = (LinearLayout) findViewById(R.id.layout_my);
		this.layout_my.setOnClickListener(this);
		this.imgv_my = (ImageView) findViewById(R.id.imgv_my);
		this.txtv_my = (TextView) findViewById(R.id.txtv_my);
	}

	// 根据传入的index参数来设置选中的tab页。
	@SuppressLint("CommitTransaction")
	private void setTabSelection(int index) {
		switch (index) {
		case BomIndex_Cirlce:
			// Everything is turned off before the chosen tab is lit, so exactly one tab looks
			// selected.
			clearSelection();
			FragmentTransaction transaction0 = myfragmentManager
					.beginTransaction();
			// Hiding every created fragment first keeps the previously shown tab from staying
			// visible under the new one.
			hideFragments(transaction0);
			this.imgv_quanquan.setImageResource(R.drawable.bom_quanquan_on);
			this.txtv_quanquan.setTextColor(getResources().getColor(
					R.color.bom_btn_on));
			// First visit creates and adds the fragment; later visits only show the instance kept
			// in the field.
			if (this.circleFragment == null) {
				circleFragment = new CircleFragment(this);
				transaction0.add(R.id.id_content, this.circleFragment);
			} else {
				transaction0.show(this.circleFragment);
			}
			transaction0.commit();

			break;
		case BomIndex_Chat:
			// Login gate: with no ChanceNo it opens LoginActivity and breaks before
			// clearSelection, so the current tab and its fragment stay as they were.
			if (ChanceNo == null) {
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ToastInfoShort("请您先登录！");
				break;
			}
			clearSelection();
			FragmentTransaction transaction1 = myfragmentManager
					.beginTransaction();
			hideFragments(transaction1);
			this.imgv_chat.setImageResource(R.drawable.bom_chat_on);
			this.txtv_chat.setTextColor(getResources().getColor(
					R.color.bom_btn_on));
			if (this.chatFragment == null) {
				chatFragment = new ChatFragment(this);
				transaction1.add(R.id.id_content, this.chatFragment);
			} else {
				// On a revisit the chat fragment is asked to reload through requestChat before it
				// is shown. On first creation this call is not made here.
				this.chatFragment.requestChat();
				transaction1.show(this.chatFragment);
			}
			transaction1.commit();
			break;

		case BomIndex_People:
			if (ChanceNo == null) {
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ToastInfoShort("请您先登录！");
				break;
			}
			clearSelection();
			FragmentTransaction transaction2 = myfragmentManager
					.beginTransaction();
			hideFragments(transaction2);
			this.imgv_people.setImageResource(R.drawable.bom_people_on);
			this.txtv_people.setTextColor(getResources().getColor(
					R.color.bom_btn_on));
			if (this.peopleFragment == null) {
				peopleFragment = new PeopleFragment(this);
				transaction2.add(R.id.id_content, this.peopleFragment);
			} else {
				// On a revisit the people fragment is reset before it is shown again.
				this.peopleFragment.reset();
				transaction2.show(this.peopleFragment);
			}
			transaction2.commit();
			break;

		case BomIndex_My:
			if (ChanceNo == null) {
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ToastInfoShort("请您先登录！");
				break;
			}
			clearSelection();
			FragmentTransaction transaction3 = myfragmentManager
					.beginTransaction();
			hideFragments(transaction3);
			this.imgv_my.setImageResource(R.drawable.bom_my_on);
			this.txtv_my.setTextColor(getResources().getColor(R.color.bom_btn_on));
			if (this.myFragment == null) {
				myFragment = new MyFragment(this);
				transaction3.add(R.id.id_content, this.myFragment);
			} else {
				// Unlike chat and people, the my fragment is shown as is; its header is refreshed
				// only through onActivityResult with request code 102.
				transaction3.show(this.myFragment);
			}
			transaction3.commit();
			break;

		default:
			break;
		}
	}

	// 将所有的Fragment 都置为隐藏状态。
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip fragments that were never created, since those were never added to
		// the transaction.
		if (this.circleFragment != null) {
			transaction.hide(this.circleFragment);
		}
		if (this.chatFragment != null) {
			transaction.hide(this.chatFragment);
		}

		if (this.peopleFragment != null) {
			transaction.hide(this.peopleFragment);
		}

		if (this.myFragment != null) {
			transaction.hide(this.myFragment);
		}

	}

	// 清除掉所有的选中状态。
	private void clearSelection() {
		// Puts every tab back to its off drawable and off colour; setTabSelection then turns on
		// only the chosen one.
		Resources res = getResources();
		this.imgv_quanquan.setImageResource(R.drawable.bom_quanquan_off);
		this.txtv_quanquan.setTextColor(res.getColor(R.color.bom_btn_off));
		this.imgv_chat.setImageResource(R.drawable.bom_chat_off);
		this.txtv_chat.setTextColor(res.getColor(R.color.bom_btn_off));
		this.imgv_people.setImageResource(R.drawable.bom_people_off);
		this.txtv_people.setTextColor(res.getColor(R.color.bom_btn_off));
		this.imgv_my.setImageResource(R.drawable.bom_my_off);
		this.txtv_my.setTextColor(res.getColor(R.color.bom_btn_off));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_circle:
			this.setTabSelection(BomIndex_Cirlce);
			break;

		case R.id.layout_chat:
			this.setTabSelection(BomIndex_Chat);
			break;

		case R.id.imgv_publish:
			// Publishing uses the same login gate as the tabs; without a ChanceNo it opens
			// LoginActivity instead of PublishServiceActivity.
			if (ChanceNo == null) {
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ToastInfoShort("请您先登录！");
				break;
			}
			Intent intent = new Intent(this, PublishServiceActivity.class);
			startActivity(intent);
			break;

		case R.id.layout_people:
			this.setTabSelection(BomIndex_People);
			break;

		case R.id.layout_my:
			this.setTabSelection(BomIndex_My);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 with result 10 clears all stored preferences, opens LoginActivity and
		// finishes this screen. Other result codes for 101 are ignored.
		if (requestCode == 101){
			if (10 == resultCode) {// 注销登录是退出到登录界面
				MySharedPreferences.clearAllData();
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (requestCode == 102) {
			// Request 102 with result 10 refreshes the header in MyFragment. The null check covers
			// the case where that tab was never opened.
			if (10 == resultCode && this.myFragment != null) {
				this.myFragment.restHead();
			}
		}

	}

	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
		// Incoming messages are passed to notificationMsg here, while LoginActivity and
		// NoLoginActivity leave this callback empty.
		notificationMsg(from, msg, time, serviceId);
	}

}
