/*
 * Shows the station AppService holds as selected. onCreateView reads that station and sets the
 * title bar and texts, then loads the image through Universal Image Loader. Play starts AppService
 * as a service, and stop ends streaming and hides the now-playing bar, the same steps the player
 * bar's stop takes. A station must be selected before this fragment is shown.
 */
package uk.quaririx.release.Stations;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.MenuActivity;
import uk.quaririx.release.R;

/**
 * The selected station (AppService.setSelectedStation): name, image, description, play and stop.
 */
public class StationFragment extends Fragment {

    public static StationFragment newInstance() {
        return new StationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station, container, false);
        // No null check: with no station selected, station.get below throws.
        HashMap<String, String> station = AppService.getSelectedStation();
        MenuActivity.setTitleToolBar(AppService.applicationname, station.get("name"));
        ((TextView) view.findViewById(R.id.stationName)).setText(station.get("name"));
        ((TextView) view.findViewById(R.id.stationDescription)).setText(station.get("description"));
        // displayImage needs the loader singleton initialised first; the library ignores a repeat
        // init after the first and only logs a warning.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(App.getContext()));
        // The image value is joined to the app domain with no separator added, so one of the two
        // must carry the slash.
        ImageLoader.getInstance().displayImage(AppService.getAppDomain() + station.get("image"), (ImageView) view.findViewById(R.id.stationImage));

        view.findViewById(R.id.playBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is started with a bare Intent carrying no station data.
                getActivity().startService(new Intent(getActivity(), AppService.class));
            }
        });
        view.findViewById(R.id.stopBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppService.stopStreaming();
                MenuActivity.showNowPlaying(false);
            }
        });
        return view;
    }
}
