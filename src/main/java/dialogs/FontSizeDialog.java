/*
 * Dialog that lets the user pick a font size from 10 to 24 on a seek bar. It previews the size on
 * a sample text and stores it under "font_size" in PrefStore, which defaults to 17.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.raldetia.scooterexam.R;

import prefs.PrefStore;

public class FontSizeDialog extends Dialog {

    private final Context context;

    public FontSizeDialog(@NonNull Context context) {
        super(context);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_font_size);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_font_size);
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));

        int fontSize = PrefStore.getInt("font_size", 17);

        final TextView textView = findViewById(R.id.txt_font_size);
        textView.setTextSize(fontSize);

        SeekBar seekBar = findViewById(R.id.seekbar_font_size);
        // Progress 0..14 maps to sizes 10..24; the offset of 10 must match onProgressChanged.
        seekBar.setMax(14);
        // A stored 17 gives progress 7. A stored value outside 10..24 maps outside 0..14, and
        // SeekBar clamps it to the nearest end.
        seekBar.setProgress(fontSize - 10);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int fontSize = progress + 10;
                // Saves on every progress change, so dragging writes the preference many times and
                // closing the dialog needs no separate save. The listener is attached after the
                // initial setProgress, so opening the dialog writes nothing.
                PrefStore.putInt("font_size", fontSize);

                // The preview updates at once, using the same value just stored.
                textView.setTextSize(fontSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
