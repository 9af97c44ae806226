/*
 * Builds each dialog fragment of the UI kit through its Builder on a real AddDeviceActivity and
 * shows it through the activity's FragmentManager. Each test checks layout, texts and drawables,
 * taps a control, then checks what the listener received and that the dialog went away. The photo
 * picker, the height-capped list and the ProgressUtil HUD are driven the same way. The main looper
 * is idled by hand wherever a fragment transaction, a post or a timed hide has to run before the
 * next assertion.
 */
package com.valvotra.app.deiui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.gridlayout.widget.GridLayout;

import com.valvotra.app.deiui.entry.DeiUiPhotoPickerAdapter;
import com.valvotra.app.deiui.entry.DeiUiShareDialogFragment;
import com.valvotra.app.deiui.feedback.dialog.DeiUiActionSheetDialogFragment;
import com.valvotra.app.deiui.feedback.dialog.DeiUiCustomBuilderDialogFragment;
import com.valvotra.app.deiui.feedback.dialog.DeiUiListItemDialogFragment;
import com.valvotra.app.deiui.feedback.notice.NoticeDialogFragment;
import com.valvotra.app.deiui.feedback.notice.SpinView;
import com.valvotra.app.deiui.listview.DeiUiConstraintHeightListView;
import com.valvotra.app.printerplugin.TestSupport;
import com.valvotra.app.printerplugin.ui.activity.AddDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.feedback.progress.ProgressUtil;

/**
 * The UI kit's dialogs, adapters and progress HUD, shown from one of the app's activities.
 */
@RunWith(RobolectricTestRunner.class)
public class DeiUiKitTest {
    private AppCompatActivity activity;
    private FragmentManager fragments;
    /**
     * JUnit makes a new test instance for each method, so taps starts empty in every test.
     */
    private final List<String> taps = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so dialogs can be shown at once.
        activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        fragments = activity.getSupportFragmentManager();
    }

    private void show(DialogFragment dialog) {
        // Every dialog uses the same tag; a test shows them one after another, never side by side.
        dialog.show(fragments, "dialog");
        idle();
    }

    private static void idle() {
        // Robolectric's paused looper holds posted work until it is idled, so the effects of show,
        // dismiss and click appear only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int background(View view) {
        // Returns the resource id the drawable was inflated from, so backgrounds compare against
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The qualifiers fix a 360dp-wide screen at xxhdpi, density 3, so the screen is 1080 px wide
     * and the 144 px below is 48dp.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void shareDialogShowsItemsInColumnsAndHandsOverTheTap() {
        // setShareItems supplies two items and addShareItem appends a third, so the grid holds
        // three children over two columns, in two rows.
        DeiUiShareDialogFragment.Builder builder = new DeiUiShareDialogFragment.Builder()
                .withColumnCount(2)
                .withListener((position, label) -> taps.add(position + ":" + label))
                .setShareItems(Arrays.asList(new DeiUiShareDialogFragment.ShareItem(R.drawable.ic_back_black, "微信"),
                        new DeiUiShareDialogFragment.ShareItem(R.drawable.ic_back_black, "朋友圈")))
                .addShareItem(new DeiUiShareDialogFragment.ShareItem(R.drawable.ic_back_black, "QQ"));
        builder.setTitle("分享到");
        DeiUiShareDialogFragment dialog = builder.build();
        show(dialog);

        assertEquals("分享到", ((TextView) dialog.getRootView().findViewById(R.id.share_title_tv)).getText().toString());
        GridLayout grid = dialog.getRootView().findViewById(R.id.share_gridlayout);
        assertEquals(2, grid.getColumnCount());
        assertEquals(3, grid.getChildCount());
        // A sheet across the phone's width, each item's icon and label at their own size inside it.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, dialog.getDialog().getWindow().getDecorView().getWidth());
        for (int i = 0; i < 3; i++) {
            ViewGroup item = (ViewGroup) grid.getChildAt(i);
            View icon = item.findViewById(R.id.item_share_iv);
            TextView label = item.findViewById(R.id.item_share_tv);
            assertEquals(144, icon.getWidth());
            assertTrue(label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
            // Neither an item runs past the grid's right edge nor a label past its item.
            assertTrue(item.getRight() <= grid.getWidth() && label.getRight() <= item.getWidth());
        }
        // Clicking the third child hands over position 2, counting from zero, together with its
        // label, and dismisses the dialog, so getDialog is null.
        grid.getChildAt(2).performClick();
        idle();
        assertEquals(Collections.singletonList("2:QQ"), taps);
        assertNull(dialog.getDialog());
    }

    @Test
    public void actionSheetLaysOutItemsAndHandsOverTheOneBasedIndex() {
        DeiUiActionSheetDialogFragment.Builder builder = new DeiUiActionSheetDialogFragment.Builder()
                .title("选择", DeiUiActionSheetDialogFragment.SheetItemColor.Gray);
        for (String item : new String[]{"拍照", "相册"}) {
            // Every item shares one listener body, so taps tells them apart only by the index
            // handed over.
            builder.addItem(item, DeiUiActionSheetDialogFragment.SheetItemColor.Red, which -> taps.add("" + which));
        }
        DeiUiActionSheetDialogFragment titled = builder.build();
        show(titled);
        TextView title = titled.getContentView().findViewById(R.id.txt_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("选择", title.getText().toString());
        LinearLayout items = titled.getContentView().findViewById(R.id.lLayout_content);
        TextView first = (TextView) items.getChildAt(0);
        assertEquals(Color.parseColor("#FF3B30"), first.getCurrentTextColor());
        // Under a title no item takes the top shape.
        assertEquals(R.drawable.deiui_actionsheet_middle_selector, background(first));
        // The last item takes the bottom shape, so two items under a title leave no top shape at
        // all.
        assertEquals(R.drawable.deiui_actionsheet_bottom_selector, background(items.getChildAt(1)));
        // Unlike the share dialog, this listener's index counts from one: the second item reports
        // 2.
        items.getChildAt(1).performClick();
        idle();
        assertEquals(Collections.singletonList("2"), taps);
        assertNull(titled.getDialog());

        DeiUiActionSheetDialogFragment.Builder untitled = new DeiUiActionSheetDialogFragment.Builder();
        for (int i = 0; i < 7; i++) {
            untitled.addItem("项" + i, DeiUiActionSheetDialogFragment.SheetItemColor.Blue, which -> taps.add("" + which));
        }
        DeiUiActionSheetDialogFragment sheet = untitled.build();
        show(sheet);
        View content = sheet.getContentView();
        // The title view stays in the layout but is GONE when no title was given.
        assertEquals(View.GONE, content.findViewById(R.id.txt_title).getVisibility());
        items = content.findViewById(R.id.lLayout_content);
        // Without a title, the first of seven items takes the top shape, the ones between take the
        // middle shape, and the last takes the bottom shape.
        assertEquals(R.drawable.deiui_actionsheet_top_selector, background(items.getChildAt(0)));
        assertEquals(R.drawable.deiui_actionsheet_middle_selector, background(items.getChildAt(3)));
        assertEquals(R.drawable.deiui_actionsheet_bottom_selector, background(items.getChildAt(6)));
        // With seven items, the scrolling area's height is set to half the display height.
        assertEquals(sheet.getDisplay().getHeight() / 2, content.findViewById(R.id.sLayout_content).getLayoutParams().height);
        // Cancel closes the sheet without calling an item listener, so taps still holds only the
        // earlier 2.
        content.findViewById(R.id.txt_cancel).performClick();
        idle();
        assertNull(sheet.getDialog());
        assertEquals(1, taps.size());
    }

    @Test
    public void listItemDialogShowsItemsInOrderAndRunsTheirListeners() {
        // addItemAfterAnother places its item right after the named one, so 视频 lands between 拍照
        // and 相册, although 相册 was added first.
        DeiUiListItemDialogFragment.Builder builder = new DeiUiListItemDialogFragment.Builder()
                .addItem("拍照", () -> taps.add("拍照"))
                .addItemWithColor("相册", R.color.deiui_actionsheet_gray, () -> taps.add("相册"))
                .addItemAfterAnother("视频", "拍照", () -> taps.add("视频"))
                .setTitleButton(true, v -> taps.add("title"));
        builder.setTitle("选择");
        DeiUiListItemDialogFragment dialog = builder.build();
        show(dialog);

        assertEquals("选择", ((TextView) dialog.getTitleView()).getText().toString());
        ListView list = dialog.getListView();
        List<String> rows = new ArrayList<>();
        // Rows are built straight from the adapter, so the order is checked without waiting for
        // the ListView's own layout.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.custom_dialog_text_view)).getText().toString());
        }
        assertEquals(Arrays.asList("拍照", "视频", "相册"), rows);
        assertEquals(View.VISIBLE, dialog.getTitleBtn().getVisibility());
        dialog.getTitleBtn().performClick();
        // An item click at position 1 runs the listener of the second row, 视频, and closes the
        // dialog.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals(Arrays.asList("title", "视频"), taps);
        assertNull(dialog.getDialog());

        // Clearing through the dialog also empties the builder's lists, which shows that both
        // refer to the same item data.
        dialog.clearData();
        assertTrue(builder.getItemTextList().isEmpty() && builder.getItemListenerList().isEmpty());
        assertEquals(0, builder.getItemSize());
    }

    @Test
    public void customBuilderDialogShowsTheBuildersLayoutAndTitle() {
        DeiUiCustomBuilderDialogFragment.Builder builder = new DeiUiCustomBuilderDialogFragment.Builder();
        // Any layout would do; the share item layout is used so its item_share_iv id can be found
        // after showing.
        builder.setLayoutRes(R.layout.deiui_item_share_layout);
        builder.setTitle("自定义");
        DeiUiCustomBuilderDialogFragment dialog = builder.build();
        show(dialog);

        assertNotNull(dialog.getRootView().findViewById(R.id.item_share_iv));
        // The title goes to the platform Dialog's own title, read through its shadow, not to a
        // view in the layout.
        assertEquals("自定义", shadowOf(dialog.getDialog()).getTitle().toString());
    }

    @Test
    public void photoPickerShowsPhotosAndTheAddTileAndHandsOverTaps() throws Exception {
        // These are real 40 by 40 PNG files, so the adapter can load actual images from their
        // paths.
        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = File.createTempFile("photo", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(file.getPath());
        }
        DeiUiPhotoPickerAdapter adapter = new DeiUiPhotoPickerAdapter(activity, photos);
        adapter.setOnItemClickListener((view, position) -> taps.add(view.getId() + ":" + position));
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);

        // Two photos plus the add tile make a count of 3, and position 2 has the foot type.
        assertEquals(3, adapter.getItemCount());
        assertEquals(DeiUiPhotoPickerAdapter.getTypeFoot(), adapter.getItemViewType(2));
        DeiUiPhotoPickerAdapter.PhotoViewHolder photo = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        parent.addView(photo.itemView);
        adapter.onBindViewHolder(photo, 0);
        DeiUiPhotoPickerAdapter.PhotoViewHolder footer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(footer, 2);
        // The listener gets the clicked view's id along with the position, so the photo, its
        // delete icon and the add tile are told apart by id.
        photo.getIvPhoto().performClick();
        photo.getIvDelete().performClick();
        footer.itemView.performClick();
        assertEquals(Arrays.asList(R.id.item_selector_iv + ":0", R.id.item_delete_iv + ":0", footer.itemView.getId() + ":2"), taps);
        // The photo is loaded from its file in place of the placeholder.
        TestSupport.waitFor(() -> photo.getIvPhoto().getDrawable() != null
                && shadowOf(photo.getIvPhoto().getDrawable()).getCreatedFromResId() != R.drawable.deiui_picker_ic_photo_black_48dp);

        // maxCount is static, so the old value is saved and restored in finally for the other
        // tests.
        int maxCount = DeiUiPhotoPickerAdapter.getMaxCount();
        try {
            DeiUiPhotoPickerAdapter.setMaxCount(2);
            // With a maximum of 2 and two photos, the add tile disappears: the count stays 2, and
            // position 1 is an ordinary photo.
            assertEquals(2, adapter.getItemCount());
            assertEquals(DeiUiPhotoPickerAdapter.getTypeItem(), adapter.getItemViewType(1));
        } finally {
            DeiUiPhotoPickerAdapter.setMaxCount(maxCount);
        }

        // Nothing is loaded into a finishing activity.
        activity.finish();
        // The drawable stays null, so even the placeholder is skipped.
        DeiUiPhotoPickerAdapter.PhotoViewHolder late = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(late, 1);
        assertNull(late.getIvPhoto().getDrawable());
    }

    @Test
    public void heightCappedListMeasuresNoTallerThanItsMaximum() {
        // The list is taken from the dialog layout it is used in, so any attributes set there
        // apply.
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.deiui_alert_dialog_with_listview, null);
        DeiUiConstraintHeightListView list = dialogView.findViewById(R.id.easy_dialog_list_view);
        List<String> rows = new ArrayList<>();
        // Sixty rows are far taller than the cap, so the measured height can only come from the
        // cap.
        for (int i = 0; i < 60; i++) {
            rows.add("行" + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // This is 360dp converted to pixels; at density 3 it would be 1080 px.
        int max = (int) (360 * activity.getResources().getDisplayMetrics().density);

        // A near-unbounded AT_MOST offer of 100000 px is cut down to the cap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.AT_MOST));
        assertEquals(max, list.getMeasuredHeight());
        // Where less room is offered than the maximum, the offer holds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(max / 2, View.MeasureSpec.AT_MOST));
        assertEquals(max / 2, list.getMeasuredHeight());
    }

    private static NoticeDialogFragment hud(FragmentManager fragments) {
        // Idling first lets a pending show or dismiss commit, so null means the HUD is really
        // gone.
        idle();
        return (NoticeDialogFragment) fragments.findFragmentByTag(NoticeDialogFragment.ProgressDialogBuilder.TAG);
    }

    private static String label(NoticeDialogFragment hud) {
        TextView label = hud.requireView().findViewById(R.id.deiui_hud_label);
        // A hidden label reads as an empty string, so a HUD without text compares as "".
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    @Test
    public void progressHudShowsAndHides() {
        // ProgressUtil is a Kotlin object, reached from Java through INSTANCE.
        ProgressUtil progress = ProgressUtil.INSTANCE;
        progress.showProgress(activity, fragments, "加载中", true, null);
        NoticeDialogFragment shown = hud(fragments);
        assertEquals("加载中", label(shown));
        // The default indicator is a SpinView, the first child of the indicator container.
        assertTrue(((ViewGroup) shown.requireView().findViewById(R.id.deiui_hud_indicator_container)).getChildAt(0) instanceof SpinView);
        progress.dismiss();
        assertNull(hud(fragments));
        progress.showWaitProgress(activity, fragments);
        // showWaitProgress takes no text; its label is a fixed one.
        assertEquals("请稍等...", label(hud(fragments)));
        progress.dismiss();
        assertNull(hud(fragments));

        // Each toggle method shows with true and hides with false, and the hide calls succeed with
        // empty text and null views.
        progress.toggleLoginProgress(activity, fragments, true, null);
        assertEquals("正在登录,请稍候...", label(hud(fragments)));
        progress.toggleLoginProgress(activity, fragments, false, null);
        assertNull(hud(fragments));
        progress.toggleMessageProgress(activity, fragments, "正在配置", true, null);
        assertEquals("正在配置", label(hud(fragments)));
        progress.toggleMessageProgress(activity, fragments, "", false, null);
        assertNull(hud(fragments));
        TextView custom = new TextView(activity);
        // A caller's view takes the indicator's place as the container's first child.
        progress.toggleViewProgress(activity, fragments, "", true, custom, null);
        assertEquals(custom, ((ViewGroup) hud(fragments).requireView().findViewById(R.id.deiui_hud_indicator_container)).getChildAt(0));
        progress.toggleViewProgress(activity, fragments, "", false, null, null);
        assertNull(hud(fragments));

        // Timed messages dismiss themselves: idling the looper for the given seconds, 2.0 here,
        // runs the delayed hide.
        progress.showMessageForDuration(activity, fragments, "完成", 2.0, new TextView(activity));
        assertEquals("完成", label(hud(fragments)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(hud(fragments));
        progress.showTextForDuration(activity, fragments, "已保存", 1.0);
        assertEquals("已保存", label(hud(fragments)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(hud(fragments));
    }

    @Test
    public void progressHudShowsAgainAfterACancelAndHidesFromAnyContext() {
        ProgressUtil progress = ProgressUtil.INSTANCE;
        progress.showProgress(activity, fragments, "加载中", true, null);
        // Cancelling the dialog directly must not stop the next showProgress from putting up a new
        // HUD.
        hud(fragments).requireDialog().cancel();
        idle();
        // After each cancel, both showProgress and showWaitProgress put up a fresh HUD with their
        // own label.
        progress.showProgress(activity, fragments, "加载中", true, null);
        assertEquals("加载中", label(hud(fragments)));
        hud(fragments).requireDialog().cancel();
        idle();
        progress.showWaitProgress(activity, fragments);
        assertEquals("请稍等...", label(hud(fragments)));
        progress.dismiss();

        // A new message replaces the one shown; hiding, from any context, leaves none behind.
        progress.toggleMessageProgress(activity, fragments, "正在配置", true, null);
        idle();
        progress.toggleMessageProgress(activity, fragments, "正在配置", true, null);
        idle();
        progress.toggleMessageProgress(activity.getApplicationContext(), fragments, "", false, null);
        assertNull(hud(fragments));
        // The same holds for the login HUD and the view HUD.
        progress.toggleLoginProgress(activity, fragments, true, null);
        idle();
        progress.toggleLoginProgress(activity.getApplicationContext(), fragments, false, null);
        assertNull(hud(fragments));
        progress.toggleViewProgress(activity, fragments, "", true, null, null);
        idle();
        progress.toggleViewProgress(activity.getApplicationContext(), fragments, "", false, null, null);
        assertNull(hud(fragments));
    }
}
