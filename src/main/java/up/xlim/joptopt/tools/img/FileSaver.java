/*
 * Asks for a save location through a Swing dialog that starts in the home directory, writes the
 * given text there with Tools.writeInFile, and returns the chosen file, or empty when the dialog
 * is not approved.
 */
package up.xlim.joptopt.tools.img;

import java.io.File;
import java.util.Optional;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import up.xlim.joptopt.tools.Tools;

public class FileSaver extends JFrame {

    private JFileChooser fc;

    public FileSaver() {
        this.fc = new JFileChooser();
        this.fc.setCurrentDirectory(new File(System.getProperty("user.home")));
        this.fc.setDialogTitle("Where to save file");
    }

    public Optional<File> saveInFile(String fileContent) {
        int result = fc.showSaveDialog(this);

        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                Tools.writeInFile(fileContent, this.fc.getSelectedFile().getAbsolutePath());
            } catch (Exception e) {
                System.err.println("error while writing content in file=" + this.fc.getSelectedFile().getAbsolutePath());
            }
        }

        return Optional.ofNullable((result == JFileChooser.APPROVE_OPTION) ? this.fc.getSelectedFile() : null);
    }

}
