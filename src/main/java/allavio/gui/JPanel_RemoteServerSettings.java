/*
 * A Swing panel that shows a short HTML description and a button that opens a monitor window for
 * the remote server. When clicked, the button builds a MonitorClientGUIFrame and gives it a
 * JEPlusMonitorClient aimed at the address and port in the owning agent's settings. It then shows
 * the frame and runs it on a new thread. Only the constructor that takes an agent sets the owner,
 * so the button handler needs that constructor.
 */
package allavio.gui;

import allavio.agent.EPlusAgentRemoteServer;
import allavio.distributed.JEPlusMonitorClient;

public class JPanel_RemoteServerSettings extends javax.swing.JPanel {

  /**
   * The agent whose settings give the server address and port; the no-argument constructor leaves
   * it null.
   */
  EPlusAgentRemoteServer Owner = null;

  // Constructors
  /** Creates new form JPanel_RemoteServerSettings */
  public JPanel_RemoteServerSettings() {
    initComponents();
  }

  public JPanel_RemoteServerSettings(EPlusAgentRemoteServer agent) {
    initComponents();
    Owner = agent;
  }

  /** This method is called from within the constructor to
     * initialize the form.
     */
  private void initComponents() {//GEN-BEGIN:initComponents

    cmdShowServerMonitor = new javax.swing.JButton();
    jLabel1 = new javax.swing.JLabel();

    cmdShowServerMonitor.setText("Open Server Monitor");
    cmdShowServerMonitor.setToolTipText("Check PBS status");
    cmdShowServerMonitor.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cmdShowServerMonitorActionPerformed(evt);
      }
    });

    // The HTML markup lets the label wrap its text across lines.
    jLabel1.setText("<html><p><center>Remote simulation agent send prepared jEPlus project pack to a JESS server for execution. To check the status of a server, use the button bellow to open a monitor window.</center></p>");

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
          .addComponent(cmdShowServerMonitor, javax.swing.GroupLayout.Alignment.TRAILING))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(cmdShowServerMonitor)
        .addContainerGap())
    );
  }// </editor-fold>//GEN-END:initComponents

  private void cmdShowServerMonitorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmdShowServerMonitorActionPerformed
    MonitorClientGUIFrame Pad = new MonitorClientGUIFrame();
    // Address and port are read from the owner's settings at click time, so changed settings apply
    // on the next click. The frame is also passed to the client it holds, which links the two
    // objects both ways.
    Pad.setUser(new JEPlusMonitorClient(Owner.getSettings().getRemoteServerAddr(), Owner.getSettings().getRemoteServerPort(), "0", Pad, true));
    Pad.setVisible(true);
    // Each click opens a separate window and starts a separate thread.
    new Thread(Pad).start();
  }//GEN-LAST:event_cmdShowServerMonitorActionPerformed


  // Variables declaration - do not modify
  private javax.swing.JButton cmdShowServerMonitor;
  private javax.swing.JLabel jLabel1;
  // End of variables declaration

}
