/*
 * Collects a new station's name, stream URL, image URL, genres and location from a form, checks
 * the name and URL, stores the station through StationRepository and can open an email draft that
 * describes it. onCreateView also sets the hosting activity's toolbar, title, drawer and status
 * bar color, so the host has to be a MainActivity. All checking and saving happens in the save
 * button's click handler. A registered StationAddedListener is told after each successful save.
 */
package com.calteto.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calteto.activities.MainActivity;
import com.calteto.data.StationRepository;
import com.calteto.models.Station;

import swmr.lgbt.pro.R;

public class AddStationFragment extends Fragment {

    /**
     * Optional callback that stays null until setStationAddedListener is called; saves still work
     * without it but notify no one.
     */
    private StationAddedListener stationAddedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_station, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The cast throws ClassCastException if any other activity type hosts this fragment.
        MainActivity activity = (MainActivity) getActivity();
        activity.setToolbar(toolbar);
        activity.setTitle(R.string.add_station);
        activity.setupDrawer(toolbar);

        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their
        // current status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDarkAddStation));
        }

        TextInputEditText nameEdit = view.findViewById(R.id.fragment_add_station_name_textInputEditText);
        TextInputEditText urlEdit  = view.findViewById(R.id.fragment_add_station_url_textInputEditText);
        TextInputEditText imageUrlEdit  = view.findViewById(R.id.fragment_add_station_image_url_textInputEditText);
        TextInputEditText genreEdit = view.findViewById(R.id.fragment_add_station_genre_textInputEditText);
        TextInputEditText locationEdit = view.findViewById(R.id.fragment_add_station_location_textInputEditText);

        // Only the name and URL fields get layouts, because they are the only fields checked; the
        // others accept any text, including empty.
        TextInputLayout nameLayout = view.findViewById(R.id.fragment_add_station_name_textInputLayout);
        TextInputLayout urlLayout = view.findViewById(R.id.fragment_add_station_url_textInputLayout);

        CheckBox emailDeveloperCheckBox = view.findViewById(R.id.fragment_add_station_email_developer_checkBox);

        Button saveButton = view.findViewById(R.id.fragment_add_station_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks always run even after one fails, so both error messages can appear
                // together instead of stopping at the first.
                boolean isValid = true;

                String name = nameEdit.getText().toString().trim();
                // The value is trimmed first, so input made only of whitespace counts as empty.
                if(name.isEmpty()){
                    isValid = false;
                    // Calling setErrorEnabled(false) on success clears a message left over from an
                    // earlier failed attempt.
                    nameLayout.setErrorEnabled(true);
                    nameLayout.setError(getResources().getString(R.string.name_required));
                } else {
                    nameLayout.setErrorEnabled(false);
                }

                String url = urlEdit.getText().toString().trim();
                if(url.isEmpty() || !(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))){
                    isValid = false;
                    urlLayout.setErrorEnabled(true);
                    urlLayout.setError(getResources().getString(R.string.url_required));
                }else {
                    urlLayout.setErrorEnabled(false);
                }

                String imageUrl = imageUrlEdit.getText().toString().trim();

                String genres = genreEdit.getText().toString().trim();
                String location = locationEdit.getText().toString().trim();

                // When either check failed, nothing is stored, toasted or emailed, and the user
                // sees only the field errors.
                if(isValid){
                    Station newStation = new Station.Builder()
                            .setName(name)
                            .setUrl(url)
                            .setImageUrl(imageUrl)
                            .setGenres(genres)
                            .setLocation(location)
                            .build();
                    // The station is stored before the listener is told, so a listener that reads
                    // the repository already finds it.
                    StationRepository.addStation(getContext(), newStation);

                    Toast.makeText(getContext(), R.string.station_added_successfully, Toast.LENGTH_SHORT).show();

                    if(stationAddedListener != null){
                        stationAddedListener.onStationAdded();
                    }

                    // The email step runs only after the station is saved, so cancelling the draft
                    // or having no email app does not undo the save.
                    if(emailDeveloperCheckBox.isChecked()){
                        String newLine = "\n";
                        String stationDescription = "";

                        // The body is plain text with one "Label : value" line per field, and the
                        // last line has no trailing newline.
                        stationDescription += "Package : " + getActivity().getPackageName() + newLine;
                        stationDescription += "Name : " + name + newLine;
                        stationDescription += "URL : " + url + newLine;
                        stationDescription += "Image URL : " + imageUrl  + newLine;
                        stationDescription += "Genres : " + genres +  newLine;
                        stationDescription += "Location : " + location;

                        // ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps,
                        // and the recipient comes from EXTRA_EMAIL.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developer_email)});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "New Radio Station");
                        intent.putExtra(Intent.EXTRA_TEXT, stationDescription);

                        // startActivity throws ActivityNotFoundException when no app can handle
                        // the intent, so that case shows a toast instead of crashing.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), R.string.no_email_app, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * This replaces any earlier listener, and passing null turns notification off.
     */
    public void setStationAddedListener(StationAddedListener listener){
        stationAddedListener = listener;
    }

    /**
     * Callback that lets a host react once a station has been saved.
     */
    public interface StationAddedListener{
        public void onStationAdded();
    }

}
