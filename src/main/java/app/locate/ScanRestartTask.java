/*
 * Runnable that restarts a BleScanner's scan; restartScan posts it after a 5000 ms delay.
 */
package app.locate;

public final class ScanRestartTask implements Runnable {
    public BleScanner owner;

    public ScanRestartTask(BleScanner bleScanner) {
        this.owner = bleScanner;
    }

    @Override
    public final void run() {
        this.owner.startScan();
    }
}
