package libs.mjn.prettydialog;

/**
 * Stand-in for PrettyDialog's button listener.
 */
public interface PrettyDialogCallback {

    void onClick();
}
