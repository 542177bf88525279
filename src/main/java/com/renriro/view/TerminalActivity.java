/*
 * Shows a terminal screen for one printer, which arrives as JSON under BundleKey.PRINTER, and
 * sends typed commands to that printer's REST API. submitCommand takes the text, sends it as a
 * single-item arbitrary command and clears the field. Each response callback appends a sent or
 * failed line to the list, so entries appear in the order responses arrive rather than the order
 * commands were typed.
 */
package com.renriro.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.renriro.R;
import com.renriro.component.SimpleDividerItemDecoration;
import com.renriro.constant.BundleKey;
import com.renriro.model.Printer;
import com.renriro.model.command.Arbitrary;
import com.renriro.rest.RestClient;
import com.renriro.view.adapter.TerminalAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TerminalActivity extends BaseActivity {

    private Printer printer;
    private TerminalAdapter terminalAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.edt_command)
    EditText edtCommand;

    @BindView(R.id.btn_send)
    Button btnSend;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_terminal;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        String jsonPrinter = getIntent().getStringExtra(BundleKey.PRINTER);
        // The printer must be present in the intent. Its name, address and API key are used below
        // and in every request.
        printer = new Gson().fromJson(jsonPrinter, Printer.class);

        toolbar.setTitle(getString(R.string.terminal, printer.getName()));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        terminalAdapter = new TerminalAdapter(this);
        recyclerView.setAdapter(terminalAdapter);

        // The filter upper-cases all text entered, including pasted text, so every command sent is
        // in upper case.
        edtCommand.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
    }

    /**
     * The View parameter fits the signature of a layout click handler. The command itself is read
     * from edtCommand.
     */
    public void submitCommand(View view) {

        final String command = edtCommand.getText().toString();
        // Empty input sends nothing, but text made only of spaces is still sent.
        if (!command.isEmpty()) {

            sendArbitraryCommand(command);
            // The field is cleared at once, before any response arrives, so the next command can
            // be typed while this one is in flight.
            edtCommand.setText(null);
        }
    }

    private void sendArbitraryCommand(final String command) {

        Arbitrary arbitrary = new Arbitrary();
        // Each submission is wrapped as an array holding exactly one command.
        String[] commands = { command };
        arbitrary.setCommands(commands);

        Call<Void> call = new RestClient().getClient(this, printer.getIpAddress())
                .issueArbitraryCommand(printer.getApiKey(), arbitrary);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {

                // An HTTP error status and a network failure both add a failed line. Only a 2xx
                // response adds a sent line.
                if (response.isSuccessful()) {

                    String terminalCommand = getString(R.string.command_sent, command);
                    terminalAdapter.addCommand(terminalCommand);
                } else {

                    String terminalCommand = getString(R.string.command_failed, command);
                    terminalAdapter.addCommand(terminalCommand);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                String terminalCommand = getString(R.string.command_failed, command);
                terminalAdapter.addCommand(terminalCommand);
            }
        });
    }
}
