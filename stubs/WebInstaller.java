import java.io.File;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Enumeration;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
* STAND-IN for the web installer ("webInstaller.jar") that CoherenceWebAntTask
* forks; the real installer is outside code that can't be had here.
* <p/>
* It takes the command lines the task builds and does the work on the
* application it is given, a WAR/EAR/JAR archive or an exploded folder:
* <pre>
*   -version
*   &lt;app&gt; -uninstall [options]
*   &lt;app&gt; [-inspect] [-install] [options]
*   options: -server:&lt;name&gt; -backup:&lt;folder&gt; -descriptor:&lt;file&gt;
*            -touch[:&lt;ISO date-time&gt;] -nowarn -verbose
* </pre>
* Errors are printed on stderr and end the run with exit code 1.
*/
public class WebInstaller
    {
    // ----- entry point ----------------------------------------------------

    /**
    * Run the stand-in installer.
    *
    * @param asArg  the command line
    */
    public static void main(String[] asArg)
        {
        try
            {
            new WebInstaller().run(asArg);
            }
        catch (Exception e)
            {
            System.err.println("webInstaller: " + e.getMessage());
            System.exit(1);
            }
        }

    // ----- operations -----------------------------------------------------

    /**
    * Parse the command line, then uninstall, inspect and install as asked.
    *
    * @param asArg  the command line
    *
    * @throws Exception on a bad command line or a failed change
    */
    protected void run(String[] asArg)
            throws Exception
        {
        if (asArg.length == 1 && asArg[0].equals("-version"))
            {
            System.out.println(VERSION);
            return;
            }
        if (asArg.length == 0 || !new File(asArg[0]).exists())
            {
            throw new IllegalArgumentException("the application '" +
                    (asArg.length == 0 ? "" : asArg[0]) + "' does not exist");
            }
        m_fileApp = new File(asArg[0]);

        boolean fInspect = false, fInstall = false, fUninstall = false, fNoWarn = false;
        for (int i = 1; i < asArg.length; i++)
            {
            String s = asArg[i];
            if      (s.equals("-inspect"))   fInspect   = true;
            else if (s.equals("-install"))   fInstall   = true;
            else if (s.equals("-uninstall")) fUninstall = true;
            else if (s.equals("-nowarn"))    fNoWarn    = true;
            else if (s.equals("-verbose"))   m_fVerbose = true;
            else if (s.equals("-touch"))     m_lTouch   = System.currentTimeMillis();
            else if (s.startsWith("-touch:"))      m_lTouch          = parseTime(s.substring(7));
            else if (s.startsWith("-server:"))     m_sServer         = s.substring(8);
            else if (s.startsWith("-backup:"))     m_fileBackup      = new File(s.substring(8));
            else if (s.startsWith("-descriptor:")) m_fileDescriptor  = new File(s.substring(12));
            else
                {
                throw new IllegalArgumentException("unknown argument '" + s + "'");
                }
            }

        boolean fInstalled = isInstalled();
        if (fUninstall && fInstalled)
            {
            change(null);
            fInstalled = false;
            }
        if (fInspect)
            {
            System.out.println(m_fileApp + (fInstalled ? " holds " : " does not hold ") + DESCRIPTOR_PATH);
            if (m_fileDescriptor != null)
                {
                verbose("Writing descriptor " + m_fileDescriptor);
                Files.write(m_fileDescriptor.toPath(), makeDescriptor());
                }
            }
        if (fInstall)
            {
            byte[] abDescriptor = m_fileDescriptor == null
                    ? makeDescriptor() : Files.readAllBytes(m_fileDescriptor.toPath());
            if (fInstalled && !fNoWarn)
                {
                System.err.println("warning: " + m_fileApp + " already holds " +
                        DESCRIPTOR_PATH + "; it is replaced");
                }
            change(abDescriptor);
            }
        }

    /**
    * Back the application up, write the descriptor entry into it (or remove
    * the entry when the content is null) and touch it.
    *
    * @param abDescriptor  the entry's content, or null to remove it
    *
    * @throws IOException on a failed copy or write
    */
    protected void change(byte[] abDescriptor)
            throws IOException
        {
        Path pathApp = m_fileApp.toPath();
        if (m_fileBackup != null)
            {
            Path pathBackup = m_fileBackup.toPath().resolve(m_fileApp.getName());
            verbose("Backing up " + m_fileApp + " to " + pathBackup);
            try (Stream<Path> stream = Files.walk(pathApp))
                {
                for (Path path : (Iterable<Path>) stream::iterator)
                    {
                    Path pathTo = pathBackup.resolve(pathApp.relativize(path).toString());
                    if (Files.isDirectory(path))
                        {
                        Files.createDirectories(pathTo);
                        }
                    else
                        {
                        Files.copy(path, pathTo, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }

        verbose((abDescriptor == null ? "Removing " : "Writing ") + DESCRIPTOR_PATH + " in " + m_fileApp);
        if (m_fileApp.isDirectory())
            {
            Path path = pathApp.resolve(DESCRIPTOR_PATH);
            if (abDescriptor == null)
                {
                Files.deleteIfExists(path);
                }
            else
                {
                Files.createDirectories(path.getParent());
                Files.write(path, abDescriptor);
                }
            }
        else
            {
            // an archive is rewritten beside itself without the entry, then replaces itself
            Path pathTemp = Files.createTempFile(pathApp.toAbsolutePath().getParent(), "webInstaller", ".tmp");
            try (ZipFile zip = new ZipFile(m_fileApp);
                 ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(pathTemp)))
                {
                for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); )
                    {
                    ZipEntry entry = en.nextElement();
                    if (!entry.getName().equals(DESCRIPTOR_PATH))
                        {
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        try (InputStream in = zip.getInputStream(entry))
                            {
                            copy(in, out);
                            }
                        }
                    }
                if (abDescriptor != null)
                    {
                    out.putNextEntry(new ZipEntry(DESCRIPTOR_PATH));
                    out.write(abDescriptor);
                    }
                }
            Files.move(pathTemp, pathApp, StandardCopyOption.REPLACE_EXISTING);
            }

        if (m_lTouch != null)
            {
            verbose("Touching " + m_fileApp);
            m_fileApp.setLastModified(m_lTouch);
            }
        }

    // ----- helpers --------------------------------------------------------

    /**
    * Return whether the application holds the descriptor entry.
    *
    * @return whether the application holds the descriptor entry
    *
    * @throws IOException on a failed read of the archive
    */
    protected boolean isInstalled()
            throws IOException
        {
        if (m_fileApp.isDirectory())
            {
            return new File(m_fileApp, DESCRIPTOR_PATH).isFile();
            }
        try (ZipFile zip = new ZipFile(m_fileApp))
            {
            ZipEntry entry = zip.getEntry(DESCRIPTOR_PATH);
            return entry != null && !entry.isDirectory();
            }
        }

    /**
    * Return a small descriptor naming the application and the server.
    *
    * @return the descriptor's bytes
    */
    protected byte[] makeDescriptor()
        {
        return ("<?xml version=\"1.0\"?>\n<coherence-web>\n" +
                "  <application>" + m_fileApp.getName() + "</application>\n" +
                (m_sServer == null ? "" : "  <server>" + m_sServer + "</server>\n") +
                "</coherence-web>\n").getBytes(StandardCharsets.UTF_8);
        }

    /**
    * Return the given ISO date-time, in this machine's time zone, in milliseconds.
    *
    * @param sTime  the time
    *
    * @return the time in milliseconds
    */
    protected static long parseTime(String sTime)
        {
        try
            {
            return LocalDateTime.parse(sTime).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
        catch (RuntimeException e)
            {
            throw new IllegalArgumentException("bad touch time '" + sTime + "'");
            }
        }

    /**
    * Copy one stream into another.
    *
    * @param in   the source
    * @param out  the destination
    *
    * @throws IOException on a failed read or write
    */
    protected static void copy(InputStream in, OutputStream out)
            throws IOException
        {
        byte[] ab = new byte[8192];
        for (int c; (c = in.read(ab)) > 0; )
            {
            out.write(ab, 0, c);
            }
        }

    /**
    * Print a step when verbose.
    *
    * @param sStep  the step
    */
    protected void verbose(String sStep)
        {
        if (m_fVerbose)
            {
            System.out.println(sStep);
            }
        }

    // ----- data members ---------------------------------------------------

    /**
    * The line printed for -version.
    */
    protected static final String VERSION = "webInstaller stand-in 1.0 (stubs/WebInstaller.java)";

    /**
    * The entry that install writes and uninstall removes.
    */
    protected static final String DESCRIPTOR_PATH = "META-INF/coherence-web.xml";

    private File    m_fileApp;
    private File    m_fileBackup;
    private File    m_fileDescriptor;
    private String  m_sServer;
    private Long    m_lTouch;
    private boolean m_fVerbose;
    }
