/*
 * Checks the artwork of image-only buttons by rendering it. Each drawable is drawn into an
 * ARGB_8888 bitmap at its intrinsic size and scanned for marks that stand off the brightness of
 * the top-left pixel. Buttons come from three sources: layouts inflated by id, drawables the code
 * assigns at runtime, and state-list selectors. For selectors, the normal and pressed states must
 * both carry marks and differ at the corner. Native graphics mode makes drawing produce real
 * pixels.
 */
package com.talravo.lightapp.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.talravo.lightapp.R;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The buttons that are only an image: each image shows a word, and a pressed button another colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonWordsTest {

    /** Layout and the id of its clickable ImageView, as the screens look them up. */
    private static final int[][] LAYOUT_BUTTONS = {
            {R.layout.activity_splash, R.id.splash_skip},
            {R.layout.activity_check_result, R.id.check_back},
            {R.layout.activity_check_result, R.id.check_other},
            {R.layout.fragment_check_end, R.id.check_enter_button},
            {R.layout.fragment_check_end, R.id.check_look_role_button},
            {R.layout.fragment_cinema, R.id.cinema_now_location_image},
            {R.layout.address_popup_view, R.id.credit_pop_view_close_btn},
            {R.layout.dialog_user_reward, R.id.market_exchange_back},
            {R.layout.dialog_user_reward, R.id.market_exchange_code_copy},
            {R.layout.item_user_reward_virtual, R.id.item_user_reward_virtual_image},
            {R.layout.activity_credit_market, R.id.market_credit_instruction},
            {R.layout.activity_cloud_desktop, R.id.icon_add_cloud_to_desk},
            {R.layout.slinding_menu_listview_head, R.id.sliding_menu_to_check},
            {R.layout.fragment_fragment_three, R.id.viewpager_three_bottomInto},
            {R.layout.activity_giftv2, R.id.gift_title_search},
            {R.layout.activity_giftv2, R.id.gift_title_column},
            {R.layout.activity_about, R.id.about_login_button},
            {R.layout.activity_about, R.id.about_no_login_integral},
    };

    /** Images the code swaps onto a button (the scan's close and role buttons, the installed apps' action). */
    private static final int[] CODE_IMAGES = {
            R.drawable.check_close, R.drawable.check_xiyou_role,
            R.drawable.open, R.drawable.check_uninstall, R.drawable.check_deleted,
    };

    /** Title-bar and popup buttons with a pressed state. */
    private static final int[] SELECTORS = {
            R.drawable.player_back_selector, R.drawable.city_location_exit_selector,
            R.drawable.selector_user_reward_btn, R.drawable.selector_hint_activity_exit_btn,
    };

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void readyNativeGraphics() {
        // Touches native bitmap storage once before any test draws; the 4-byte buffer holds
        // exactly the one ARGB_8888 pixel.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @Test
    public void everyImageButtonShowsAWord() {
        for (int[] button : LAYOUT_BUTTONS) {
            // Each pair must name an ImageView in that layout with its drawable set in XML. The
            // resource entry name is the assertion message, so a failure names the button.
            ImageView view = (ImageView) LayoutInflater.from(app).inflate(button[0], null).findViewById(button[1]);
            assertTrue(app.getResources().getResourceEntryName(button[1]), hasWord(draw(view.getDrawable())));
        }
        for (int id : CODE_IMAGES) {
            assertTrue(app.getResources().getResourceEntryName(id), hasWord(draw(app.getDrawable(id))));
        }
    }

    @Test
    public void pressedButtonsKeepTheWordInAnotherColour() {
        for (int id : SELECTORS) {
            String name = app.getResources().getResourceEntryName(id);
            Drawable drawable = app.getDrawable(id);
            // getCurrent gives the drawable for the selector's present state; setState below
            // switches it to the pressed one before the second draw.
            Bitmap normal = draw(drawable.getCurrent());
            drawable.setState(new int[] {android.R.attr.state_pressed});
            Bitmap pressed = draw(drawable.getCurrent());
            assertTrue(name, hasWord(normal) && hasWord(pressed));
            // Only the corner pixel is compared, so the pressed state must change the ground
            // colour, not just the word.
            assertNotEquals(name, normal.getPixel(0, 0), pressed.getPixel(0, 0));
        }
    }

    private static Bitmap draw(Drawable drawable) {
        // Uses the intrinsic size, so every listed drawable must report a positive width and
        // height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A word on a plain ground: a share of the pixels stands far off the corner's brightness. */
    private static boolean hasWord(Bitmap bitmap) {
        int ground = brightness(bitmap.getPixel(0, 0));
        int marked = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A pixel counts as marked when its brightness differs from the ground by more
                // than 80 on the 0 to 255 scale.
                if (Math.abs(brightness(bitmap.getPixel(x, y)) - ground) > 80) {
                    marked++;
                }
            }
        }
        // Requires more than 2% of pixels marked. For example, a 100×40 image (4000 pixels) needs
        // 81 marked pixels: 81 × 50 = 4050 > 4000, while 80 gives exactly 4000 and fails.
        return marked * 50 > bitmap.getWidth() * bitmap.getHeight();
    }

    private static int brightness(int color) {
        // Luma weighting in thousandths. For example, pure red gives 255 × 299 / 1000 = 76, and
        // white gives 255.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
