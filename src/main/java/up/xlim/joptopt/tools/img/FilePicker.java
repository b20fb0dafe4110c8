/*
 * Shows a Swing open dialog that starts in the user's home directory and returns the chosen file.
 * Any result other than approval, such as a cancel, gives an empty Optional.
 */
package up.xlim.joptopt.tools.img;

import java.io.File;
import java.util.Optional;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class FilePicker extends JFrame{

    private JFileChooser fc;

    public FilePicker() {
        this.fc = new JFileChooser();
        this.fc.setCurrentDirectory(new File(System.getProperty("user.home")));
    }

    public Optional<File> choseFile() {
        int result = fc.showOpenDialog(this);
        return Optional.ofNullable( (result == JFileChooser.APPROVE_OPTION) ? this.fc.getSelectedFile() : null);
    }

}
