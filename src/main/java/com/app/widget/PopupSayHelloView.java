/*
 * Builds, in code, a vertical card with an avatar, a name and two buttons, and shows the first
 * entry of the list passed to showSayHelloDialog. Either button hides the card, removes the shown
 * entry from that same list object and passes its id to the listener's matching method. Because
 * the caller's list is changed in place, calling showSayHelloDialog again with it shows the next
 * person.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.util.ImageFileCache;
import com.app.util.Tools;
import com.renmevo.yyhl.api.WelcomeItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 打招呼弹出框: 显示列表中的第一个人, 打招呼或跳过后从列表移除并隐藏
 */
public class PopupSayHelloView extends LinearLayout {

	public interface IOnSayHelloListener {
		void onClickSayHello(String userId);

		void onClickNotSayHello(String userId);
	}

	private ImageView iconView;
	private TextView nameView;
	private ArrayList<WelcomeItem> list;
	private WelcomeItem item;
	private IOnSayHelloListener listener;

	public PopupSayHelloView(Context context) {
		super(context);
		init(context);
	}

	public PopupSayHelloView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		// 12 dp of padding and the 80 dp avatar size below are converted to pixels for the current
		// screen density.
		int pad = Tools.dipToPx(context, 12);
		setPadding(pad, pad, pad, pad);

		int size = Tools.dipToPx(context, 80);
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(iconView, new LayoutParams(size, size));

		nameView = new TextView(context);
		nameView.setTextColor(Color.BLACK);
		nameView.setGravity(Gravity.CENTER);
		addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		Button sayHelloBtn = new Button(context);
		sayHelloBtn.setText("打招呼");
		Button skipBtn = new Button(context);
		skipBtn.setText("跳过");
		buttons.addView(sayHelloBtn);
		buttons.addView(skipBtn);
		addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		sayHelloBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// close runs first, so the card is hidden and the entry removed before the
				// listener is told; a second click after that finds no item and notifies nobody.
				String userId = close();
				if (listener != null && userId != null) {
					listener.onClickSayHello(userId);
				}
			}
		});
		skipBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = close();
				if (listener != null && userId != null) {
					listener.onClickNotSayHello(userId);
				}
			}
		});
	}

	/**
	 * 显示列表中的第一个人
	 */
	public void showSayHelloDialog(ArrayList<WelcomeItem> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		this.list = list;
		this.item = list.get(0);
		nameView.setText(item.getName());

		// Cleared first so a previous person's picture never stays when this person has no cached
		// image.
		iconView.setImageDrawable(null);
		if (item.getIcon() != null) {
			File file = ImageFileCache.getInstance(getContext()).getCacheFile(item.getIcon());
			// Only an image that is already cached is shown; nothing is downloaded here.
			if (file != null && file.exists()) {
				iconView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			}
		}
		setVisibility(View.VISIBLE);
	}

	public void setOnSayHelloListener(IOnSayHelloListener listener) {
		this.listener = listener;
	}

	/** 从列表移除当前的人并隐藏, 返回其id */
	private String close() {
		setVisibility(View.GONE);
		if (item == null) {
			return null;
		}
		// item is non-null only after showSayHelloDialog, so list is set here; it is the caller's
		// own list, which now shrinks by one.
		list.remove(item);
		String userId = item.getId();
		item = null;
		return userId;
	}
}
