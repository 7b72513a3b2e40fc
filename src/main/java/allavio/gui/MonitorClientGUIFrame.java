/*
 * A Swing control window for a remote job server, driven through a JEPlusMonitorClient held in
 * User. Each button handler copies the address and port text fields into the client, then either
 * calls inquireServer with a fixed integer code and a text argument, or sends an ABYE or ACMD
 * transaction. The Triggers tab sends wake-up packets through WakeOnLan. Text written to the
 * PrintStream from getPrintStream, including error traces from the handlers, goes through an
 * in-memory pipe to run, which copies it into the output panel about once a second. main builds
 * the frame, calls setUser, shows the window, then starts the pump thread and the client's thread,
 * in that order.
 */
package allavio.gui;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import jeplus.gui.EPlusTextPanelOld;
import jeplus.gui.JEPlusPrintableGUI;

import allavio.distributed.ABYE;
import allavio.distributed.ACMD;
import allavio.distributed.JEPlusMonitorClient;
import allavio.util.WakeOnLan;

/**
 * The frame doubles as the Runnable for the output pump: run drains the read end of the pipe that
 * the constructor connects to POS.
 */
public class MonitorClientGUIFrame extends JFrame implements JEPlusPrintableGUI, Runnable {

    /**
     * Read end of the pipe; only run reads it, line by line.
     */
    PipedInputStream PIS = null;
    /**
     * Write end, handed out by getPrintStream and used by the handlers for stack traces. Bytes
     * written here show up in the output panel only after run picks them up.
     */
    PrintStream POS = null;
    /**
     * Loop flag for run; run keeps polling the pipe while this is false.
     */
    boolean Stop = false;
    /**
     * Client that every handler delegates to. It is null until setUser is called, so any handler
     * that runs before then throws a NullPointerException.
     */
    JEPlusMonitorClient User = null;

    /**
     * initComponents runs first, so every widget exists before the pipe is made and before setUser
     * writes into txtServerAddr.
     */
    public MonitorClientGUIFrame() {
        initComponents();
        //Output text panel
        PIS = new PipedInputStream();
        try {
            // Building PipedOutputStream around PIS connects the two ends. PipedInputStream
            // buffers 1024 bytes by default, so a writer blocks once that much is waiting and run
            // has not drained it.
            POS = new PrintStream(new PipedOutputStream(PIS));
        } catch (IOException ex) {
            // If connecting fails, the error is logged and POS stays null, so getPrintStream then
            // returns null.
            Logger.getLogger(MonitorClientGUIFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Gives out the write end of the pipe. Anything printed here appears in OutputPanel on the
     * next pass of run.
     */
    public PrintStream getPrintStream() {
        return POS;
    }

    /**
     * Requires a non-null client whose getRemoteServer is non-null, since its host address is read
     * at once.
     */
    public void setUser(JEPlusMonitorClient User) {
        this.User = User;
        // Replaces the default text in the address field with the address the client already
        // holds, so the first handler call sends to the same server unless the user edits the
        // field.
        this.txtServerAddr.setText(User.getRemoteServer().getHostAddress());
    }

    /**
     * Polls rather than blocking. Each pass copies every complete buffered line into the panel,
     * then sleeps for a second. Output can therefore show up to about one second after it is
     * written.
     */
    public void run() {
        // One reader over the pipe is kept for the life of the loop, so characters it has already
        // buffered are not lost between passes.
        BufferedReader BR = new BufferedReader(new InputStreamReader(PIS));
        while (!Stop) {
            try {
                // ready is true only while characters are waiting, so an empty pipe ends the inner
                // loop instead of blocking. readLine can still wait if the buffered bytes stop in
                // the middle of a line, until the rest of that line arrives.
                while (BR.ready()) {
                    // Panel text is appended from this pump thread, not from the Swing event
                    // thread.
                    OutputPanel.appendContent(BR.readLine());
                    // readLine removes the line terminator, so a newline is added back to keep one
                    // output line per panel line.
                    OutputPanel.appendContent("\n");
                }
                // The one-second pause sets how often the panel refreshes. An interrupt lands in
                // the generic catch below, is printed, and the loop carries on.
                Thread.sleep(1000);
            } catch (IOException ex) {
                // Traces go to standard error, not to POS, so a failing read does not feed more
                // text into the pipe this loop reads.
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the whole tabbed pane on or off; initComponents creates it disabled.
     */
    public void enableTabs(boolean enable) {
        this.jTabbedPane1.setEnabled(enable);
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Each widget is created before any of them is configured or laid out, because the
        // listeners and group layouts below refer to fields that must already be non-null.
        cmdConnect = new JButton();
        OutputPanel = new EPlusTextPanelOld();
        jPanel2 = new JPanel();
        txtServerAddr = new JTextField();
        txtPortNum = new JTextField();
        jButton2 = new JButton();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        cmdServerInfo = new JButton();
        cmdThreadInfo = new JButton();
        jToggleButton1 = new JToggleButton();
        jLabel7 = new JLabel();
        jTextField1 = new JTextField();
        jSeparator1 = new JSeparator();
        jSeparator2 = new JSeparator();
        jPanel3 = new JPanel();
        cmdGetServerReport = new JButton();
        cmdGetNodeInfo = new JButton();
        cmdGetJobStatus = new JButton();
        cmdGetNodeInfoMore = new JButton();
        jPanel4 = new JPanel();
        cmdInquire = new JButton();
        txtCommand = new JTextField();
        jLabel1 = new JLabel();
        jPanel5 = new JPanel();
        txtACMDText = new JTextField();
        jLabel6 = new JLabel();
        cboACMDType = new JComboBox<>();
        jLabel5 = new JLabel();
        cmdSubmitTxn = new JButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        txtClientId = new JTextField();
        txtTxnNumber = new JTextField();
        jLabel2 = new JLabel();
        cboTxnType = new JComboBox<>();
        jPanel6 = new JPanel();
        jLabel10 = new JLabel();
        chkPC109 = new JCheckBox();
        chkPC116 = new JCheckBox();
        chkPC113 = new JCheckBox();
        cmdWakeUp = new JButton();

        // This button is disabled and not placed in any of the layouts below.
        cmdConnect.setText("Connect (Register)");
        cmdConnect.setEnabled(false);
        cmdConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdConnectActionPerformed(evt);
            }
        });

        // Closing the window disposes it rather than exiting at once. The window listener that
        // main attaches turns the resulting windowClosed event into System.exit.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        OutputPanel.setBorder(BorderFactory.createEtchedBorder());

        jPanel2.setPreferredSize(new Dimension(500, 185));

        // Starting text only; setUser overwrites it with the client's actual server address.
        txtServerAddr.setText("203.0.113.10");

        // Matches the port that main passes to the client, so handlers resend the same port unless
        // this field is edited.
        txtPortNum.setText("2992");

        jButton2.setText("Ping");
        jButton2.setEnabled(false);

        jLabel8.setText("Server address or ip: ");

        jLabel9.setText("Port: ");

        // 3 is the value of SwingConstants.BOTTOM, which puts the tab strip under the pages.
        jTabbedPane1.setTabPlacement(3);
        // Tabs start disabled and are switched on through enableTabs() once the client has
        // registered with the server.
        jTabbedPane1.setEnabled(false);

        cmdServerInfo.setText("Server Platform info");
        cmdServerInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdServerInfoActionPerformed(evt);
            }
        });

        cmdThreadInfo.setText("Client Threads info");
        cmdThreadInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdThreadInfoActionPerformed(evt);
            }
        });

        jToggleButton1.setText("Server DB inquiries");
        jToggleButton1.setEnabled(false);

        jLabel7.setText("SQL: ");

        jTextField1.setText("sql queries ....");
        jTextField1.setEnabled(false);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(cmdServerInfo)
                        .addGap(18, 18, 18)
                        .addComponent(cmdThreadInfo)
                        .addGap(255, 295, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jSeparator2)
                            .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel7)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(jToggleButton1)))
                        .addContainerGap())))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdServerInfo)
                    .addComponent(cmdThreadInfo))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToggleButton1))
                .addGap(18, 18, 18)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Tabs are added in a fixed order, giving indexes 0 Simulation server, 1 Job server, 2 PBS
        // inquiries, 3 Node Management, 4 Triggers. The setSelectedIndex call further down depends
        // on this order.
        jTabbedPane1.addTab("Simulation server", jPanel1);

        cmdGetServerReport.setText("Full Server Report");
        cmdGetServerReport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdGetServerReportActionPerformed(evt);
            }
        });

        cmdGetNodeInfo.setText("ExecNodes info");
        cmdGetNodeInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdGetNodeInfoActionPerformed(evt);
            }
        });

        cmdGetJobStatus.setText("Jobs info");
        cmdGetJobStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdGetJobStatusActionPerformed(evt);
            }
        });

        cmdGetNodeInfoMore.setText("Extended Nodes info");
        cmdGetNodeInfoMore.setEnabled(false);
        cmdGetNodeInfoMore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdGetNodeInfoMoreActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cmdGetJobStatus)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmdGetNodeInfo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmdGetNodeInfoMore)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 101, Short.MAX_VALUE)
                .addComponent(cmdGetServerReport)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdGetServerReport)
                    .addComponent(cmdGetJobStatus)
                    .addComponent(cmdGetNodeInfo)
                    .addComponent(cmdGetNodeInfoMore))
                .addContainerGap(89, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Job server", jPanel3);

        cmdInquire.setText("Submit command");
        cmdInquire.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdInquireActionPerformed(evt);
            }
        });

        // Starting command text; its trimmed contents become the argument of inquireServer code 4.
        txtCommand.setText("qstat -a");
        // Pressing Enter in this field sends the command, like the Submit button, but updates only
        // the server address, not the port.
        txtCommand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtCommandActionPerformed(evt);
            }
        });

        jLabel1.setText("PBS inquiry: ");

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(5, 5, 5)
                .addComponent(txtCommand, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmdInquire, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                .addGap(247, 247, 247))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtCommand, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmdInquire))
                .addContainerGap(86, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("PBS inquiries", jPanel4);

        txtACMDText.setEnabled(false);

        jLabel6.setText("Cmd text:");

        // The list order fixes the integer that cmdSubmitTxnActionPerformed passes to ACMD: WAKEUP
        // 0, STOP 1, STATUS 2, REPORT 3, CPU_INFO 4. Choosing STATUS, for example, sends 2.
        cboACMDType.setModel(new DefaultComboBoxModel<>(new String[] { "WAKEUP", "STOP", "STATUS", "REPORT", "CPU_INFO" }));
        cboACMDType.setEnabled(false);

        jLabel5.setText("Type: ");

        cmdSubmitTxn.setText("Submit Txn");
        cmdSubmitTxn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdSubmitTxnActionPerformed(evt);
            }
        });

        jLabel3.setText("TX Number ");

        jLabel4.setText("Client ID ");

        txtClientId.setText("Monitor");

        // Parsed with Long.parseLong on submit, so "000" becomes 0 and "042" becomes 42.
        txtTxnNumber.setText("000");
        txtTxnNumber.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtTxnNumberActionPerformed(evt);
            }
        });

        jLabel2.setText("Special Txn: ");

        // Index 0 is ABYE and index 1 is ACMD. Both cmdSubmitTxnActionPerformed and
        // cboTxnTypeActionPerformed branch on these indexes, so reordering the list changes what
        // gets sent.
        cboTxnType.setModel(new DefaultComboBoxModel<>(new String[] { "ABYE", "ACMD" }));
        cboTxnType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboTxnTypeActionPerformed(evt);
            }
        });
        // Selected after the listener is attached, so cboTxnTypeActionPerformed enables the ACMD
        // fields.
        cboTxnType.setSelectedIndex(1);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel5))
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(cboTxnType, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cboACMDType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(18, 18, 18)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(txtACMDText, GroupLayout.Alignment.LEADING)
                    .addComponent(txtClientId, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 168, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(txtTxnNumber, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                    .addComponent(cmdSubmitTxn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(218, 218, 218))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtClientId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cboTxnType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addComponent(jLabel3)
                    .addComponent(txtTxnNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdSubmitTxn)
                    .addComponent(jLabel6)
                    .addComponent(txtACMDText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5)
                    .addComponent(cboACMDType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(63, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Node Management", jPanel5);

        jLabel10.setText("Select PCs: ");

        chkPC109.setSelected(true);
        chkPC109.setText("pc-109");

        chkPC116.setSelected(true);
        chkPC116.setText("pc-116");

        chkPC113.setSelected(true);
        chkPC113.setText("pc-113");

        cmdWakeUp.setText("Wake up!");
        cmdWakeUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdWakeUpActionPerformed(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel10)
                .addGap(18, 18, 18)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel6Layout.createSequentialGroup()
                        .addComponent(chkPC113)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 334, Short.MAX_VALUE)
                        .addComponent(cmdWakeUp))
                    .addComponent(chkPC116)
                    .addComponent(chkPC109))
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(chkPC109))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkPC116)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(chkPC113)
                    .addComponent(cmdWakeUp))
                .addContainerGap(45, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Triggers", jPanel6);

        // Opens the window on index 1, the Job server tab.
        jTabbedPane1.setSelectedIndex(1);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(txtServerAddr, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(txtPortNum, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 141, Short.MAX_VALUE)
                .addComponent(jButton2)
                .addContainerGap())
            .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(txtServerAddr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9)
                    .addComponent(txtPortNum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2))
                .addGap(26, 26, 26)
                .addComponent(jTabbedPane1)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Output panel and control panel share one column at least 580 wide, with container gaps
        // on both sides, and both stretch with the window.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(OutputPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The output panel is fixed at 352 high above the 222-high control panel. The stretchable
        // gap between them takes any extra height, so resizing moves the controls down rather than
        // growing the panel.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(OutputPanel, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes set above.
        pack();
    }

    /**
     * Registers with fixed strings rather than any field contents.
     */
    private void cmdConnectActionPerformed(ActionEvent evt) {
        User.register("Test", "test");
    }

    /**
     * The address and port fields are read again on every click, so edits take effect without
     * reconnecting. The address is resolved first. If lookup fails, the trace goes to POS and so
     * to the output panel, the port update is skipped, and the inquiry is still sent with the
     * client's previous address and port.
     */
    private void cmdInquireActionPerformed(ActionEvent evt) {
        try {
            User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
            // A non-numeric port throws NumberFormatException, which is not caught here, so the
            // handler stops and inquireServer is not called.
            User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
        } catch (UnknownHostException ex) {
            ex.printStackTrace(POS);
        }
        // Code 4 carries the trimmed command text; the other inquiry buttons send the literal
        // "info" with their own codes.
        User.inquireServer(4, txtCommand.getText().trim());
    }

    /**
     * Same inquiry as cmdInquireActionPerformed but without reading the port field, so the client
     * keeps whatever port it last had.
     */
    private void txtCommandActionPerformed(ActionEvent evt) {
        try {
            User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
        } catch (UnknownHostException ex) {
            ex.printStackTrace(POS);
        }
        User.inquireServer(4, txtCommand.getText().trim());
    }

    /**
     * Follows the same resolve-then-send order as the other inquiry handlers, with code 0.
     */
    private void cmdGetServerReportActionPerformed(ActionEvent evt) {
        try {
            User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
            User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
        } catch (UnknownHostException ex) {
            ex.printStackTrace(POS);
        }
        User.inquireServer(0, "info");
    }

    /**
     * Sends code 2 after refreshing the address and port.
     */
    private void cmdGetNodeInfoActionPerformed(ActionEvent evt) {
        try {
            User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
            User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
        } catch (UnknownHostException ex) {
            ex.printStackTrace(POS);
        }
        User.inquireServer(2, "info");
    }

    /**
     * Sends code 1 after refreshing the address and port.
     */
    private void cmdGetJobStatusActionPerformed(ActionEvent evt) {
        try {
            User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
            User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
        } catch (UnknownHostException ex) {
            ex.printStackTrace(POS);
        }
        User.inquireServer(1, "info");
    }

    /**
     * Branches on the transaction-type index: 0 builds an ABYE, 1 builds an ACMD. Any other index
     * sends nothing, and the fixed two-item list never yields one. Both branches refresh the
     * server address and port first, with the same failure behaviour as the inquiry handlers.
     */
    private void cmdSubmitTxnActionPerformed(ActionEvent evt) {
        if (cboTxnType.getSelectedIndex() == 0) {
            try {
                User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
                User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
            } catch (UnknownHostException ex) {
                ex.printStackTrace(POS);
            }
            // The sender address comes from the client's getLocalHost, and the client id is
            // trimmed. A transaction number that is not a valid long throws NumberFormatException
            // before anything is sent.
            User.sendArbitraryTxn(new ABYE(txtClientId.getText().trim(), User.getLocalHost(), Long.parseLong(txtTxnNumber.getText().trim())));
        } else if (cboTxnType.getSelectedIndex() == 1) {
            try {
                User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
                User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
            } catch (UnknownHostException ex) {
                ex.printStackTrace(POS);
            }
            // Adds the ACMD type index and the command text to the ABYE fields. The command text
            // is passed untrimmed, unlike the client id and number. For example, client "Monitor",
            // number "000" and type REPORT give id "Monitor", number 0 and type 3.
            User.sendArbitraryTxn(new ACMD(txtClientId.getText().trim(), User.getLocalHost(), Long.parseLong(txtTxnNumber.getText().trim()), cboACMDType.getSelectedIndex(), txtACMDText.getText()));
        }
    }

    /**
     * Keeps the ACMD-only fields usable only while ACMD is selected. initComponents relies on this
     * by selecting index 1 after attaching the listener.
     */
    private void cboTxnTypeActionPerformed(ActionEvent evt) {
        if (cboTxnType.getSelectedIndex() == 0) {
            cboACMDType.setEnabled(false);
            txtACMDText.setEnabled(false);
        } else if (cboTxnType.getSelectedIndex() == 1) {
            cboACMDType.setEnabled(true);
            txtACMDText.setEnabled(true);
        }
    }

    /**
     * Sends code 3 after refreshing the address and port.
     */
    private void cmdServerInfoActionPerformed(ActionEvent evt) {
        try {
            User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
            User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
        } catch (UnknownHostException ex) {
            ex.printStackTrace(POS);
        }
        User.inquireServer(3, "info");
    }

    /**
     * Sends code 6 after refreshing the address and port.
     */
    private void cmdThreadInfoActionPerformed(ActionEvent evt) {
        try {
            User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
            User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
        } catch (UnknownHostException ex) {
            ex.printStackTrace(POS);
        }
        User.inquireServer(6, "info");
    }

    private void txtTxnNumberActionPerformed(ActionEvent evt) {
    }

    /**
     * Sends code 2 with "info" after the same address and port refresh.
     */
    private void cmdGetNodeInfoMoreActionPerformed(ActionEvent evt) {
        try {
            User.setRemoteServer(InetAddress.getByName(txtServerAddr.getText().trim()));
            User.setRemotPortNum(Integer.parseInt(txtPortNum.getText().trim()));
        } catch (UnknownHostException ex) {
            ex.printStackTrace(POS);
        }
        User.inquireServer(2, "info");
    }

    /**
     * Each ticked box sends one packet. All three are ticked by default, so three packets go out,
     * in the order 109, 113, 116 rather than the on-screen order. The calls are independent, so
     * clearing a box skips only its packet.
     */
    private void cmdWakeUpActionPerformed(ActionEvent evt) {
        if (chkPC109.isSelected()) {
            // All three calls share the same destination address string and differ only in the
            // hardware address string.
            WakeOnLan.sendPacket("255.255.255.255", "00-00-5e-00-53-01");
        }
        if (chkPC113.isSelected()) {
            WakeOnLan.sendPacket("255.255.255.255", "00-00-5e-00-53-02");
        }
        if (chkPC116.isSelected()) {
            WakeOnLan.sendPacket("255.255.255.255", "00-00-5e-00-53-03");
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Only windowClosed does anything. The other methods are empty so the anonymous class
        // meets the full WindowListener interface.
        WindowListener Listener = new WindowListener() {

            @Override
            public void windowOpened(WindowEvent e) {
                // Nothing to do here. No method of this listener throws, or the frame's own
                // dispose-on-close handling, and with it windowClosed, would never run.
            }

            @Override
            public void windowClosing(WindowEvent e) {
            }

            @Override
            public void windowClosed(WindowEvent e) {
                // Because the frame uses DISPOSE_ON_CLOSE, closing it fires windowClosed. Exiting
                // here also ends the pump thread and the client thread started in main, which
                // would otherwise keep running after the window is gone.
                System.exit(0);
            }

            @Override
            public void windowIconified(WindowEvent e) {
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
            }

            @Override
            public void windowActivated(WindowEvent e) {
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
            }
        };

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The order here matters. The frame must be built before setUser fills its address
                // field, and the pump thread is started after the window shows. Output written
                // before that waits in the pipe, up to its buffer size.
                MonitorClientGUIFrame Pad = new MonitorClientGUIFrame();

                Pad.setUser(new JEPlusMonitorClient(args.length > 0 ? args[0] : "127.0.0.1", 2992, "0", Pad, true));
                // Attached after construction and before showing, so a close at any point after
                // the window appears reaches System.exit.
                Pad.addWindowListener(Listener);
                Pad.setVisible(true);
                // The pump thread uses the pipe made in the constructor. Lines written before it
                // starts wait in the pipe until its first pass.
                new Thread(Pad).start();
                // registers with the server, which opens the tabs
                new Thread(Pad.User).start();
            }
        });
    }

    /**
     * Target of the pump in run; it holds the only text output this window shows.
     */
    private EPlusTextPanelOld OutputPanel;
    /**
     * Its selected index becomes the ACMD type code, and it is enabled only while cboTxnType
     * selects ACMD.
     */
    private JComboBox cboACMDType;
    /**
     * Its index picks ABYE (0) or ACMD (1) in cmdSubmitTxnActionPerformed.
     */
    private JComboBox cboTxnType;
    private JCheckBox chkPC109;
    private JCheckBox chkPC113;
    private JCheckBox chkPC116;
    private JButton cmdConnect;
    private JButton cmdGetJobStatus;
    private JButton cmdGetNodeInfo;
    private JButton cmdGetNodeInfoMore;
    private JButton cmdGetServerReport;
    private JButton cmdInquire;
    private JButton cmdServerInfo;
    private JButton cmdSubmitTxn;
    private JButton cmdThreadInfo;
    private JButton cmdWakeUp;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JTabbedPane jTabbedPane1;
    private JTextField jTextField1;
    private JToggleButton jToggleButton1;
    private JTextField txtACMDText;
    private JTextField txtClientId;
    private JTextField txtCommand;
    /**
     * Parsed as an int by every handler except txtCommandActionPerformed.
     */
    private JTextField txtPortNum;
    /**
     * Resolved with InetAddress.getByName on each handler call, so it accepts either a host name
     * or a numeric address.
     */
    private JTextField txtServerAddr;
    private JTextField txtTxnNumber;
}
