/*
 * Collects a user name and password, then closes the enclosing window on OK or Cancel. The caller
 * reads getLoginToken once the window has closed: on OK it holds the trimmed name and the hashed
 * password, and otherwise it is null.
 */
package allavio.client;

import allavio.data.UsrPwdToken;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Log-in form: user name and password. OK or Cancel closes the window holding it; the token is
 * null when cancelled.
 */
public class JPanelLogIn extends JPanel {
    protected JTextField txtUser = new JTextField(20);
    protected JPasswordField txtPassword = new JPasswordField(20);
    protected JButton cmdOK = new JButton("OK");
    protected JButton cmdCancel = new JButton("Cancel");
    /**
     * Stays null until OK is pressed, and also when the window is closed without either button.
     */
    protected UsrPwdToken LoginToken = null;

    public JPanelLogIn(String prompt, String target) {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The HTML label shows the prompt and the target on two lines.
        add(new JLabel("<html>" + prompt + "<br>" + target + "</html>"), BorderLayout.NORTH);
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel("User name:"));
        fields.add(txtUser);
        fields.add(new JLabel("Password:"));
        fields.add(txtPassword);
        add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cmdOK);
        buttons.add(cmdCancel);
        add(buttons, BorderLayout.SOUTH);
        cmdOK.addActionListener(e -> {
            // The user name is trimmed, and the password characters go straight to the token,
            // which keeps only their digest.
            LoginToken = new UsrPwdToken(txtUser.getText().trim(), txtPassword.getPassword());
            close();
        });
        cmdCancel.addActionListener(e -> {
            LoginToken = null;
            close();
        });
    }

    protected void close() {
        // Closes whatever window holds the panel; when the panel is in no window, nothing happens.
        Window w = SwingUtilities.getWindowAncestor(this);
        if (w != null) w.dispose();
    }

    /** The user name and password given, or null when cancelled */
    public UsrPwdToken getLoginToken() {
        return LoginToken;
    }
}
