/*
 * Builds the now-playing bar from the station AppService reports as selected. The metadata
 * TextView is kept in a static field, so the static clearMetadata can reach it without an
 * instance. The stop button stops streaming through AppService and then asks MenuActivity to hide
 * the bar.
 */
package uk.quaririx.release.Stations.Player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;

/**
 * The now-playing bar: the playing station's name, its metadata text (its description) and stop.
 */
public class PlayerFragment extends Fragment {
    /**
     * Holds the view of the most recently created bar and outlives that view; package-private, so
     * classes in this package can write to it.
     */
    static TextView metadata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        HashMap<String, String> station = AppService.getSelectedStation();
        metadata = view.findViewById(R.id.metadata);
        // With no station selected, name and metadata keep the layout's own text.
        if (station != null) {
            ((TextView) view.findViewById(R.id.playerName)).setText(station.get("name"));
            metadata.setText(station.get("description"));
        }
        view.findViewById(R.id.playerStopBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppService.stopStreaming();
                MenuActivity.showNowPlaying(false);
            }
        });
        return view;
    }

    /** Empties the metadata text of the bar. */
    public static void clearMetadata() {
        // Null until the first bar has been created, so calls before then do nothing.
        if (metadata != null) {
            metadata.setText("");
        }
    }
}
