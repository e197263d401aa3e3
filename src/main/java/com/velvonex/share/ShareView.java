/*
 * Shows a popup list of apps that can receive a shared file, and sends the file to the one tapped.
 * The list starts in footer mode: it shows up to MaxShowItem rows, and the last one is a "show
 * all" row that expands the list. Tapping an app moves it to the front, saves the order through
 * ShareUIConfig and starts an ACTION_SEND intent aimed at that app's component. The popup, list
 * and adapter are built on the first call and reused, so later calls only change the file path,
 * set footer mode and show the window again.
 */
package com.velvonex.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norribex.ir.file.imagepro.R;

import java.io.File;
import java.util.List;

public class ShareView {
    private int viewHight;
    private PopupWindow sharePopupWindow;
    private UiShare mysharelist = UiShare.getInstance();
    private Context context;
    private String shareFilePath;
    /**
     * True while the list shows the "show all" row in place of its tail. It is set on each call to
     * initSharePopupWindow and cleared when that row is tapped.
     */
    private boolean ITEM_VIEW_TYPE_FOOTER = false;

    /**
     * A square of the ir_left_menu_imageSize dimension, set on every row icon so that all icons
     * draw at one size.
     */
    private Rect mActivityIconBounds;

    public ShareView(Context context) {
        mysharelist.initClass(context);
        this.context = context;
        mActivityIconBounds = new Rect();
        int activityIconSize = context
                .getResources()
                .getDimensionPixelSize(R.dimen.ir_left_menu_imageSize);

        mActivityIconBounds.right = activityIconSize;
        mActivityIconBounds.bottom = activityIconSize;
    }

    /**
     * 用popupwindow展示分享app列表
     */
    public void initSharePopupWindow(View parent, int posX, String imagePath) {

        ITEM_VIEW_TYPE_FOOTER = true;
        shareFilePath = imagePath;
        // 获取自定义布局文件的视图

        if (sharePopupWindow == null) {
            // Runs only on the first call. The list, adapter and viewHight computed here are kept
            // for later calls, even when the parent is different.
            View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
            final ListView shareList = (ListView) view.findViewById(R.id.share_list);
            final List<AppInfo> shareAppInfos = mysharelist.getShareAppList();
            final ShareCustomAdapter adapter = new ShareCustomAdapter(shareAppInfos);
            shareList.setAdapter(adapter);
            shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the footer only clears footer mode and refreshes, so getCount
                    // switches to the full list length.
                    if (ITEM_VIEW_TYPE_FOOTER && position == adapter.getCount() - 1) {

                        ITEM_VIEW_TYPE_FOOTER = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        Intent shareIntent = new Intent("android.intent.action.SEND");

                        // Positions map straight to list indices, because the footer, when
                        // present, is always the last row.
                        AppInfo appInfo = shareAppInfos.get(position);
                        shareAppInfos.remove(position);
                        shareAppInfos.add(0, appInfo);
                        ShareUIConfig.SaveConfig(context, shareAppInfos);
                        shareIntent.setComponent(new ComponentName(
                                appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
                        if(shareFilePath.endsWith(".pdf")|| shareFilePath.endsWith(".mp4")){
                            shareIntent.setType("*/*");

                        }else{
                            shareIntent.setType("image/*");

                        }
                        Uri uri = Uri.fromFile(new File(shareFilePath));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(shareIntent);
                        sharePopupWindow.dismiss();
                    }
                }
            });

            // 获取屏幕的宽度
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager manage = ((Activity) context).getWindowManager();
            manage.getDefaultDisplay().getMetrics(dm);
            int mScreenWidth = dm.widthPixels;
            int[] location = new int[2];
            parent.getLocationOnScreen(location);

            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = view.getMeasuredHeight();

            // Places the popup above the parent: its screen y minus four times the measured view
            // height minus 5 px. For example, y 1500 and height 120 give 1500 - 480 - 5 = 1015.
            viewHight = location[1] - height * 4 - 5;

            // 创建PopupWindow实例,宽度为屏幕宽度的一半，高度设置为wrap_content,也就是正好包裹内容
            sharePopupWindow = new PopupWindow(view,
                    mScreenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // 设置PopupWindow的可获得焦点
        sharePopupWindow.setFocusable(true);
        // 设置PopupWindow的触摸屏幕事件
        sharePopupWindow.setOutsideTouchable(true);
        // 设置PopupWindow的背景
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With NO_GRAVITY, posX and viewHight are taken as offsets from the window's top-left.
        sharePopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, posX, viewHight);
    }

    /**
     * Holds the same list object that the click handler reorders, so the moves show up on the next
     * refresh.
     */
    class ShareCustomAdapter extends BaseAdapter {
        private List<AppInfo> shareAppInfos;

        public ShareCustomAdapter(List<AppInfo> mAppInfoList) {
            shareAppInfos = mAppInfoList;
        }

        @Override
        public int getCount() {
            // In footer mode the count is MaxShowItem, or the list length plus one for a shorter
            // list, with the last index used for the "show all" row.
            return shareAppInfos != null ? (ITEM_VIEW_TYPE_FOOTER ? Math.min(ShareUIConfig.MaxShowItem, shareAppInfos.size() + 1) : shareAppInfos.size()) : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not used; the click handler reads shareAppInfos by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView view;
            AppInfo appinfo;
            // The footer row gets a fresh AppInfo that carries only the "show all" label.
            if (ITEM_VIEW_TYPE_FOOTER && position == getCount() - 1) {
                appinfo = new AppInfo();
                appinfo.setAppName(context.getString(R.string.showAll_share));
            } else {
                appinfo = shareAppInfos.get(position);
            }
            // Row views are reused through their tag holder, so only the first use of a row
            // inflates popup_share_item.
            if (convertView == null) {
                view = new ListItemView();
                convertView = ViewGroup.inflate(parent.getContext(), R.layout.popup_share_item, null);
                view.name = (TextView) convertView.findViewById(R.id.share_app_name);
                convertView.setTag(view);
            } else {
                view = (ListItemView) convertView.getTag();
            }
            view.name.setText(appinfo.getAppName());
            Drawable drawable = appinfo.getAppIcon();
            // Apps with no icon show the ico_emty drawable, sized the same way.
            if (null != drawable) {
                drawable.setBounds(mActivityIconBounds);
                view.name.setCompoundDrawables(drawable, null, null, null);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.ico_emty);
                drawable.setBounds(mActivityIconBounds);
                view.name.setCompoundDrawables(drawable, null, null, null);
            }


            return convertView;
        }

        class ListItemView {
            private TextView name;
        }
    }

}
