/*
 * A Swing panel that runs the PBS command typed in its text field through PBSFuncs.execCommand and
 * shows the returned text in a scrollable text pane. The Query button runs the command once. The
 * Auto Refresh checkbox hands a TimerTask to a daemon timer, and that task calls the same button
 * handler. Unchecking the box cancels the timer and swaps in a fresh timer and task. Because the
 * checkbox handler replaces the AutoTimer and AutoRefresh fields, any later schedule call always
 * gets objects that were never scheduled.
 */
package allavio.gui;

import java.util.Timer;
import java.util.TimerTask;

public class JPanel_PBSSettings extends javax.swing.JPanel {

    /** Creates new form JPanel_PBSSettings */
    public JPanel_PBSSettings() {
        initComponents();
    }

  /**
   * The timer's background thread exists from construction on, before auto refresh is ever turned
   * on. It is a daemon, so it keeps no program alive after its window closes.
   */
  Timer AutoTimer = new Timer(true);
  /**
   * The task ignores its event and reuses the Query handler, so each refresh behaves like a click
   * with whatever command the text field holds at that moment.
   */
  TimerTask AutoRefresh = new TimerTask() {
    @Override
    public void run() {
        // Passing null is harmless because the handler never reads its event argument.
        cmdSendPBScommandActionPerformed(null);
    }
  };
  /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        txtPBScommand = new javax.swing.JTextField();
        cmdSendPBScommand = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        txpPBSinfo = new javax.swing.JTextPane();
        chkAutoRefresh = new javax.swing.JCheckBox();

        // The field starts with a default command so the first Query works without typing.
        txtPBScommand.setText("qstat -a");
        // The panel itself does not filter the text; it passes whatever is typed straight to
        // execCommand.
        txtPBScommand.setToolTipText("Accepted commands are \"qstat ...\", \"pbsnodes\" and \"tracejob ...\"");

        cmdSendPBScommand.setText("Query");
        cmdSendPBScommand.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmdSendPBScommandActionPerformed(evt);
            }
        });

        jScrollPane1.setViewportView(txpPBSinfo);

        chkAutoRefresh.setText("Auto Refresh");
        chkAutoRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAutoRefreshActionPerformed(evt);
            }
        });

        // The text pane takes all spare width and height. The command field stretches along the
        // bottom row, while the button and checkbox keep their preferred size.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(txtPBScommand, javax.swing.GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdSendPBScommand)
                        .addGap(18, 18, 18)
                        .addComponent(chkAutoRefresh)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(txtPBScommand, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(chkAutoRefresh)
                    .addComponent(cmdSendPBScommand))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cmdSendPBScommandActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdSendPBScommandActionPerformed
        // The pane's whole content is replaced by the result of each run, so earlier output is not
        // kept.
        txpPBSinfo.setText(allavio.pbs.PBSFuncs.execCommand(txtPBScommand.getText()));
}//GEN-LAST:event_cmdSendPBScommandActionPerformed

    private void chkAutoRefreshActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAutoRefreshActionPerformed
        // The first run comes after 1000 ms and later runs follow every 5000 ms on the timer's own
        // thread. The checkbox can only be selected after it was deselected, and deselecting
        // builds a fresh task, so this schedule call never reuses a task.
        if(chkAutoRefresh.isSelected()) AutoTimer.schedule(AutoRefresh, 1000, 5000);
        else {
            // Cancelling stops all future runs, but a run already in progress still finishes.
            AutoTimer.cancel();
            // A cancelled timer and task cannot be scheduled again, so prepare fresh ones
            AutoTimer = new Timer(true);
            AutoRefresh = new TimerTask() {
                @Override
                public void run() {
                    cmdSendPBScommandActionPerformed(null);
                }
            };
        }
}//GEN-LAST:event_chkAutoRefreshActionPerformed


  // Variables declaration - do not modify
    private javax.swing.JCheckBox chkAutoRefresh;
    private javax.swing.JButton cmdSendPBScommand;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextPane txpPBSinfo;
    private javax.swing.JTextField txtPBScommand;
    // End of variables declaration
}
