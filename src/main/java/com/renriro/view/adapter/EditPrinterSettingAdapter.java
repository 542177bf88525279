/*
 * Drives a settings screen for one printer as a list of expandable cards, one per PrinterSetting,
 * where each card's position (0 to 5) decides which controls it shows and what its two buttons do.
 * At most one card is expanded at a time, and its position is kept in selectedItem. The adapter's
 * shared button listener acts on that expanded card. Edits go into the shared Printer object; a
 * name change is also written to Realm and posted as an event. Connection choices made in dialogs
 * are sent to the printer over REST, after which the hosting PrinterActivity is asked to reload
 * the connection settings. Outside callers push fresh values into visible cards through the public
 * setters.
 */
package com.renriro.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renriro.R;
import com.renriro.model.Printer;
import com.renriro.model.PrinterSetting;
import com.renriro.model.event.PrinterNameEvent;
import com.renriro.model.printer.ConnectionSettings;
import com.renriro.model.printer.Current;
import com.renriro.model.printer.PrinterProfile;
import com.renriro.rest.RestClient;
import com.renriro.view.PrinterActivity;
import com.renriro.view.WifiWizardShower;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPrinterSettingAdapter extends RecyclerView.Adapter<EditPrinterSettingAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Marks that no card is expanded; any other value is an adapter position.
     */
    private static final int UNSELECTED = -1;

    /**
     * Assigned from the parent in onCreateViewHolder, so it is null until the first holder has
     * been created; setters and dialogs that use it must run after that. The casts to
     * PrinterActivity rely on it being that activity.
     */
    private Context context;
    private final RecyclerView recyclerView;
    private final List<PrinterSetting> printerSettings;
    /**
     * Adapter position of the expanded card, or UNSELECTED. Header taps and expandNextSetting
     * change it; the button listener reads it to choose an action and to find the fields to read.
     */
    private int selectedItem = UNSELECTED;
    private Printer printer;
    /**
     * Supplied by the caller and used by updatePrinter; the adapter never closes it.
     */
    private Realm realm;

    public EditPrinterSettingAdapter(Realm realm, RecyclerView recyclerView, List<PrinterSetting> printerSettings, Printer printer) {
        this.realm = realm;
        this.recyclerView = recyclerView;
        this.printerSettings = printerSettings;
        this.printer = printer;
    }

    /**
     * Fills the API key card (position 1) and folds it up. It acts on the holder laid out at that
     * position, so it only affects a card that is on screen. It changes only the text field; the
     * key is stored on the printer when that card's second button is pressed.
     */
    public void setAPIKey(String apiKey) {
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(1);
        holder.edt1.setText(apiKey);
        holder.expandableLayout.collapse();
    }

    /**
     * Applies a discovered network service: the service name becomes both the printer's display
     * name and its service name, and the address is stored. Cards 0 and 2 are then edited in place
     * rather than rebound, and card 0 folds up.
     */
    public void setBonjourService(String serviceName, String ipAddress) {
        printer.setName(serviceName);
        printer.setServiceName(serviceName);
        printer.setIpAddress(ipAddress);
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
        holder.edt1.setText(printer.getName());
        holder.edt2.setText(ipAddress);
        holder.expandableLayout.collapse();

        // Set webcam url
        holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(2);
        holder.edt1.setText(context.getString(R.string.format_webcam_url, printer.getHostName()));
    }

    /**
     * Stores the settings on the printer, then shows the current baud rate, port, profile and
     * state on the connection card. Pass the holder when one is at hand, as onBindViewHolder does.
     * With null it falls back to the holder at position 3, which is how the dialog choices refresh
     * the card.
     */
    public void setConnectionSettings(ViewHolder holder, ConnectionSettings connectionSettings) {
        printer.setConnectionSettings(connectionSettings);
        if (null == holder) holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(3);
        holder.tvBaudRate.setText(String.valueOf(connectionSettings.getCurrent().getBaudrate()));
        holder.tvPort.setText(connectionSettings.getCurrent().getPort());
        holder.tvProfile.setText(connectionSettings.getCurrent().getPrinterProfile());
        holder.tvState.setText(connectionSettings.getCurrent().getState());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_edit_printer_setting, parent, false));
    }

    /**
     * Binds one card in three stages. It first sets the header text, image and button labels. It
     * then resets every visibility and focus property that a case may change, and switches on
     * position to pick which of the three wrappers shows and to fill its fields. Finally bind
     * collapses the card.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the item through the holder's adapter position rather than the position argument;
        // the switch below uses the same value.
        PrinterSetting item = printerSettings.get(holder.getAdapterPosition());
        holder.tvName.setText(item.getName());
        holder.ivImage.setImageResource(item.getImage());
        holder.tvDescription.setText(item.getDescription());
        holder.btn1.setText(item.getBtn1());
        holder.btn2.setText(item.getBtn2());

        // Both buttons share the adapter as listener, so a press is routed by button id and by
        // selectedItem, not by the card it came from.
        holder.btn1.setOnClickListener(this);
        holder.btn2.setOnClickListener(this);
        // A recycled holder may come from a card that hid these or locked the first field.
        holder.edt1.setVisibility(View.VISIBLE);
        holder.edt2.setVisibility(View.VISIBLE);
        holder.btn1.setVisibility(View.VISIBLE);
        holder.btn2.setVisibility(View.VISIBLE);
        holder.edt1.setFocusableInTouchMode(true);
        switch (holder.getAdapterPosition()) {
            case 0: //GENERAL SETTINGS
                // The host name is shown read-only: not focusable and drawn without the field
                // background. Only the name in the second field is editable, and the first button
                // saves it.
                holder.edt1.setText(printer.getHostName());
                holder.edt1.setFocusable(false);
                holder.edt1.setBackground(null);
                holder.edt2.setText(printer.getName());
                holder.btn2.setVisibility(View.GONE);

                // Cards 0, 1, 2 and 5 use the general wrapper with its two fields and buttons;
                // cards 3 and 4 each have their own wrapper.
                holder.llWrapperGeneral.setVisibility(View.VISIBLE);
                holder.llWrapperConnectionSettings.setVisibility(View.GONE);
                holder.llWrapperProfileInfo.setVisibility(View.GONE);

                break;
            case 1: //API KEY
                // The key is read-only here; it is filled through setAPIKey and stored from this
                // field by the second button.
                holder.edt1.setFocusable(false);
                holder.edt1.setText(printer.getApiKey());
                holder.edt2.setVisibility(View.GONE);

                holder.llWrapperGeneral.setVisibility(View.VISIBLE);
                holder.llWrapperConnectionSettings.setVisibility(View.GONE);
                holder.llWrapperProfileInfo.setVisibility(View.GONE);

                break;
            case 2: //WEBCAM
                // The second button stores whatever is typed here as the webcam URL; this card's
                // first button only logs.
                holder.edt1.setText(context.getString(R.string.format_webcam_url, printer.getHostName()));
                holder.edt2.setVisibility(View.GONE);
                holder.btn1.setVisibility(View.GONE);

                holder.llWrapperGeneral.setVisibility(View.VISIBLE);
                holder.llWrapperConnectionSettings.setVisibility(View.GONE);
                holder.llWrapperProfileInfo.setVisibility(View.GONE);

                break;
            case 3: //CONNECTION SETTINGS
                holder.llWrapperGeneral.setVisibility(View.GONE);
                holder.llWrapperConnectionSettings.setVisibility(View.VISIBLE);
                holder.llWrapperProfileInfo.setVisibility(View.GONE);
                // The holder at hand is passed in, which avoids a lookup by position. Until the
                // settings are loaded the card keeps its empty values.
                if (printer.getConnectionSettings() != null) {
                    setConnectionSettings(holder, printer.getConnectionSettings());
                }
                break;
            case 4://PROFILE INFO
                holder.llWrapperGeneral.setVisibility(View.GONE);
                holder.llWrapperConnectionSettings.setVisibility(View.GONE);
                holder.llWrapperProfileInfo.setVisibility(View.VISIBLE);
                // Expects the printer to carry a profile with E, X, Y and Z axes; each flag is
                // shown as the text true or false.
                PrinterProfile printerProfile = printer.getPrinterProfile();
                holder.tvHeatedBed.setText(String.valueOf(printerProfile.isHeatedBed()));
                holder.tveInverted.setText(String.valueOf(printerProfile.getAxes().getE().isInverted()));
                holder.tvxInverted.setText(String.valueOf(printerProfile.getAxes().getX().isInverted()));
                holder.tvyInverted.setText(String.valueOf(printerProfile.getAxes().getY().isInverted()));
                holder.tvzInverted.setText(String.valueOf(printerProfile.getAxes().getZ().isInverted()));

                break;
            // Card 5 has no fields, only buttons; its first button opens the Wi-Fi wizard.
            case 5:
                holder.edt1.setVisibility(View.GONE);
                holder.edt2.setVisibility(View.GONE);

                holder.llWrapperGeneral.setVisibility(View.VISIBLE);
                holder.llWrapperConnectionSettings.setVisibility(View.GONE);
                holder.llWrapperProfileInfo.setVisibility(View.GONE);

                break;
            default:
                break;
        }
        // Stores the position used by header taps and collapses without animation, so a rebound
        // holder never shows a stale expanded state; selectedItem is left as it was.
        holder.bind(holder.getAdapterPosition());
    }

    /**
     * Moves the expanded state from the selected card to the next one. Nothing happens when the
     * selected card is the last one, or when either holder is not laid out. With six settings and
     * selectedItem 2, card 2 collapses, card 3 expands and selectedItem becomes 3.
     */
    private void expandNextSetting() {
        if (selectedItem < (printerSettings.size() - 1)) {
            ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            ViewHolder holderNext = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem + 1);
            if (holder != null && holderNext != null) {
                holder.header.setSelected(false);
                holder.expandableLayout.collapse();
                holderNext.header.setSelected(true);
                holderNext.expandableLayout.expand();
                selectedItem = holderNext.getAdapterPosition();
            }
        }
    }

    @Override
    public int getItemCount() {
        return printerSettings.size();
    }

    @Override
    public void onClick(View v) {
        // Typed values are read from the holder of the expanded card, so the user must be working
        // in that card.
        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
        if (v.getId() == R.id.btn_1) {
            //TOP BUTTON
            switch (selectedItem) {
                // Saves the trimmed name and posts a PrinterNameEvent carrying the printer. The
                // printer is written through the adapter's Realm and also through a default Realm
                // instance opened and closed right here.
                case 0://Update to DB
                    holder.expandableLayout.collapse();
                    printer.setName(holder.edt2.getText().toString().trim());
                    updatePrinter(printer);
                    // Notify interested parties of the new name
                    PrinterNameEvent printerNameEvent = new PrinterNameEvent();
                    printerNameEvent.setPrinter(printer);
                    EventBus.getDefault().post(printerNameEvent);
                    //Also update printer in realm
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(printer);
                    realm.commitTransaction();
                    realm.close();

                    Toast.makeText(context, context.getString(R.string.printer_updated), Toast.LENGTH_SHORT).show();
                    break;
                case 1://Navigate To QRCode
                    ((PrinterActivity) context).navigateToQRCodeActivity();
                    break;
                case 2://Detect Webcam URL
                    // The first buttons of cards 2 and 3 only write a log line.
                    Log.e(EditPrinterSettingAdapter.class.getSimpleName(), "detect");
                    break;
                case 3://get profile
                    Log.e(EditPrinterSettingAdapter.class.getSimpleName(), "get profile");
                    break;
                case 5: // WIFI SETTINGS
                    new WifiWizardShower().show(context);
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.btn_2) {
            //BOTTOM BUTTON
            switch (selectedItem) {
                // Only the in-memory printer is changed here.
                case 1:
                    printer.setApiKey(holder.edt1.getText().toString().trim());
                    break;

                case 2://Set Webcam URL
                    printer.setWebcamUrl(holder.edt1.getText().toString().trim());
                    break;

                default:
                    break;
            }


        }
    }

    /**
     * Writes the printer into the adapter's Realm in one transaction, inserting or replacing it by
     * primary key.
     */
    private void updatePrinter(Printer printer) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(printer);
        realm.commitTransaction();
    }

    /**
     * setting selects what the chosen option changes: 0 baud rate, 1 port, 2 profile id, 3 connect or
     * disconnect. For setting 3, item 0 means connect, matching the order the state list is built in.
     */
    private void showOptions(String title, int setting, List<String> options) {
        // The chosen index maps back into this same array, so the list order is the dialog order.
        final CharSequence[] charOptions = options.toArray(new String[options.size()]);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(title);
        dialogBuilder.setItems(charOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (setting) {
                    case 0:
                        // The baud strings were built from integers, so the text parses back to a
                        // number; the card then refreshes through the position 3 lookup.
                        printer.getConnectionSettings().getCurrent().setBaudrate(Long.parseLong(charOptions[item].toString()));
                        setConnectionSettings(null, printer.getConnectionSettings());
                        break;
                    case 1:
                        printer.getConnectionSettings().getCurrent().setPort(charOptions[item].toString());
                        setConnectionSettings(null, printer.getConnectionSettings());
                        break;
                    case 2:
                        printer.getConnectionSettings().getCurrent().setPrinterProfile(charOptions[item].toString());
                        setConnectionSettings(null, printer.getConnectionSettings());
                        break;
                    case 3: // STATE
                        if (item == 0) {
                            connectToPrinter(printer);
                        } else {
                            disconnectFromPrinter(printer);
                        }
                        break;
                }
            }
        });

        dialogBuilder.create().show();
    }

    /**
     * Asks the printer to connect with its current port, baud rate and profile. The command, save
     * and autoconnect values are set on the printer's own Current object, so they remain on it
     * after the call. On success the activity reloads the connection settings; any other response
     * shows the server message, and a failure shows the error text.
     */
    private void connectToPrinter(final Printer printer) {
        Current current = printer.getConnectionSettings().getCurrent();
        current.setCommand("connect");
        current.setSave(true);
        current.setAutoconnect(true);
        Call<Void> call = new RestClient().getClient(context, printer.getIpAddress())
                .connectToPrinter(printer.getApiKey(), current);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(context, context.getString(R.string.connection_successful), Toast.LENGTH_SHORT).show();
                    ((PrinterActivity) context).getPrinterConnectionSettings(printer);
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void disconnectFromPrinter(final Printer printer) {
        // Uses a fresh Current carrying only the command, so the printer's stored settings stay as
        // they were; it goes through the same connect endpoint.
        Current current = new Current();
        current.setCommand("disconnect");
        Call<Void> call = new RestClient().getClient(context, printer.getIpAddress())
                .connectToPrinter(printer.getApiKey(), current);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(context, context.getString(R.string.disconnect_successful), Toast.LENGTH_SHORT).show();
                    ((PrinterActivity) context).getPrinterConnectionSettings(printer);
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds one card's views. A header tap collapses whichever card is open and toggles this one,
     * using the selectedItem shared with the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

        /**
         * Set by bind; header taps compare it with selectedItem.
         */
        int position;
        LinearLayout llWrapperGeneral, llWrapperConnectionSettings, llWrapperProfileInfo,
                baudRate, port, profile, state;
        TextView tvName, tvDescription;
        ImageView ivImage, ivArrow;
        Button btn1, btn2;
        EditText edt1, edt2;
        ExpandableLayout expandableLayout;
        RelativeLayout header;
        TextView tvBaudRate, tvPort, tvProfile, tvState;

        //Printer Profile Properties
        TextView tvHeatedBed, tveInverted, tvxInverted, tvyInverted, tvzInverted;

        ViewHolder(View itemView) {
            super(itemView);
            llWrapperGeneral = (LinearLayout) itemView.findViewById(R.id.wrapper_general);
            llWrapperConnectionSettings = (LinearLayout) itemView.findViewById(R.id.wrapper_connection_settings);
            llWrapperProfileInfo = (LinearLayout) itemView.findViewById(R.id.wrapper_profile_info);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            btn1 = (Button) itemView.findViewById(R.id.btn_1);
            btn2 = (Button) itemView.findViewById(R.id.btn_2);
            edt1 = (EditText) itemView.findViewById(R.id.edt_1);
            edt2 = (EditText) itemView.findViewById(R.id.edt_2);
            expandableLayout = (ExpandableLayout) itemView.findViewById(R.id.expandable_layout);
            header = (RelativeLayout) itemView.findViewById(R.id.header);


            expandableLayout.setInterpolator(new AccelerateInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);
            header.setOnClickListener(this);

            tvBaudRate = (TextView) itemView.findViewById(R.id.tv_baud_rate);
            tvPort = (TextView) itemView.findViewById(R.id.tv_port);
            tvProfile = (TextView) itemView.findViewById(R.id.tv_profile);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);

            tvHeatedBed = (TextView) itemView.findViewById(R.id.tv_heated_bed);
            tveInverted = (TextView) itemView.findViewById(R.id.tv_e_inverted);
            tvxInverted = (TextView) itemView.findViewById(R.id.tv_x_inverted);
            tvyInverted = (TextView) itemView.findViewById(R.id.tv_y_inverted);
            tvzInverted = (TextView) itemView.findViewById(R.id.tv_z_inverted);

            // Each of the four rows opens a choice dialog only once connection settings have been
            // loaded; before that a tap does nothing.
            baudRate = (LinearLayout) itemView.findViewById(R.id.baud_rate);
            baudRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (printer.getConnectionSettings() != null) {
                        List<Integer> baudRates = printer.getConnectionSettings().getOptions().getBaudrates();
                        // The options hold integers, but the dialog needs text.
                        List<String> strBaudRates = new ArrayList<>(baudRates.size());
                        for (Integer rate : baudRates) {
                            strBaudRates.add(String.valueOf(rate));
                        }
                        showOptions(context.getString(R.string.con_settings_baud_rate), 0, strBaudRates);
                    }
                }
            });

            port = (LinearLayout) itemView.findViewById(R.id.port);
            port.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (printer.getConnectionSettings() != null) {
                        showOptions(context.getString(R.string.con_settings_port), 1, printer.getConnectionSettings().getOptions().getPorts());
                    }
                }
            });

            profile = (LinearLayout) itemView.findViewById(R.id.profileInfo);
            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (printer.getConnectionSettings() != null) {
                        List<PrinterProfile> printerProfiles = printer.getConnectionSettings().getOptions().getPrinterProfiles();
                        // Offers profile ids, and the chosen id is what gets stored on Current.
                        List<String> profileIds = new ArrayList<String>();
                        for (int i = 0; i < printerProfiles.size(); i++) {
                            profileIds.add(printerProfiles.get(i).getId());
                        }
                        showOptions(context.getString(R.string.con_settings_profile), 2, profileIds);
                    }
                }
            });

            state = (LinearLayout) itemView.findViewById(R.id.state);
            state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (printer.getConnectionSettings() != null) {
                        List<String> states = new ArrayList<String>();
                        states.add(context.getString(R.string.connect_printer));
                        states.add(context.getString(R.string.disconnect_printer));
                        showOptions(null, 3, states);
                    }
                }
            });

        }

        void bind(int position) {
            this.position = position;
            header.setSelected(false);
            expandableLayout.collapse(false);
        }

        @Override
        public void onClick(View v) {
            // Collapses the open card first. Example: with card 2 open, tapping card 4 folds card
            // 2, expands card 4 and sets selectedItem to 4. Tapping card 4 again folds it and sets
            // selectedItem to UNSELECTED.
            ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            if (holder != null) {
                holder.header.setSelected(false);
                holder.expandableLayout.collapse();
            }
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                header.setSelected(true);
                expandableLayout.expand();
                selectedItem = position;
            }
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            // Runs on each step of the animation, keeping the changing card scrolled into view.
            recyclerView.smoothScrollToPosition(getAdapterPosition());
        }
    }
}
