/*
 * Edits the client's list of known servers in place. Choosing a server in the combo box copies its
 * address, port and session key into the fields. Save writes the fields back into that entry,
 * makes it the client's selected server and saves the client's configuration. The static
 * listServers fills the main window's server box as well, so both boxes list the same entries.
 */
package allavio.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Picks one of the client's known servers, edits its address, port and session key, and saves the
 * client's configuration.
 */
public class JPanelConnectionSettings extends JPanel {
    protected JEPlusSimulationServiceUser Client;
    protected JComboBox<String> cboServers = new JComboBox<>();
    protected JTextField txtAddress = new JTextField(20);
    protected JTextField txtPort = new JTextField(6);
    protected JTextField txtSessionKey = new JTextField(32);
    protected JButton cmdAdd = new JButton("Add server");
    protected JButton cmdSave = new JButton("Save");

    public JPanelConnectionSettings(JEPlusSimulationServiceUser client) {
        super(new BorderLayout(5, 5));
        Client = client;
        setBorder(BorderFactory.createTitledBorder("Simulation servers"));
        // Four rows of label and field: server, address, port and session key.
        JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
        fields.add(new JLabel("Server:"));
        fields.add(cboServers);
        fields.add(new JLabel("Address:"));
        fields.add(txtAddress);
        fields.add(new JLabel("Port:"));
        fields.add(txtPort);
        fields.add(new JLabel("Session key:"));
        fields.add(txtSessionKey);
        add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cmdAdd);
        buttons.add(cmdSave);
        add(buttons, BorderLayout.SOUTH);
        fillServers();
        // Each change of selection, including those made by listServers while refilling, shows the
        // chosen server's fields.
        cboServers.addActionListener(e -> showServer(cboServers.getSelectedIndex()));
        cmdAdd.addActionListener(e -> {
            // Adds an entry with the loopback address, port 2992 and that text as its session key.
            // It is selected so its fields show, and it is kept only in memory until Save.
            Client.getKnownServers().add(new JESSServerState("127.0.0.1", 2992, "Request free trial"));
            fillServers();
            cboServers.setSelectedIndex(Client.getKnownServers().size() - 1);
        });
        cmdSave.addActionListener(e -> saveSettings());
    }

    /** Lists the client's known servers in the combo box and selects the client's server */
    static void listServers(JComboBox<String> combo, JEPlusSimulationServiceUser client) {
        combo.removeAllItems();
        for (JESSServerState s : client.getKnownServers()) combo.addItem(s.getRemoteServer() + ":" + s.getRemotPortNum());
        if (client.getSelectedServer() < combo.getItemCount()) combo.setSelectedIndex(client.getSelectedServer());
    }

    protected void fillServers() {
        listServers(cboServers, Client);
        // On an empty list the index is -1, and showServer leaves the fields unchanged.
        showServer(cboServers.getSelectedIndex());
    }

    protected void showServer(int i) {
        if (i < 0 || i >= Client.getKnownServers().size()) return;
        JESSServerState s = Client.getKnownServers().get(i);
        txtAddress.setText(s.getRemoteServer());
        txtPort.setText(Integer.toString(s.getRemotPortNum()));
        txtSessionKey.setText(s.getSessionKey());
    }

    /** Stores the fields into the selected server, selects it and saves the configuration */
    public void saveSettings() {
        int i = cboServers.getSelectedIndex();
        // With no server selected, nothing is stored or saved.
        if (i < 0) return;
        JESSServerState s = Client.getKnownServers().get(i);
        s.setRemoteServer(txtAddress.getText().trim());
        s.setRemotPortNum(Integer.parseInt(txtPort.getText().trim()));
        s.setSessionKey(txtSessionKey.getText().trim());
        Client.setSelectedServer(i);
        Client.saveConfiguration();
        // The list is rebuilt so the combo box shows the edited address and port.
        fillServers();
    }
}
