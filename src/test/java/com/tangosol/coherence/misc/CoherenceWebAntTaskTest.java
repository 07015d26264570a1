/*
 * Runs the Ant task end to end: each test writes a one-target build file that defines the task,
 * runs it through Ant with a logger capturing standard and error output, then checks the captured
 * log, the thrown BuildException, or the META-INF/coherence-web.xml entry left in the application.
 * Applications are built as WAR archives or exploded folders in a per-test temporary folder, and
 * may already hold "old" as their descriptor. The lib-directory test resets a static field of the
 * task by reflection before and after its runs, because that field outlives a single test in the
 * same JVM. Each run sets m_sErr, so a test can read error output even when failonerror='false'
 * keeps the exception from being thrown.
 */
package com.tangosol.coherence.misc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
* Runs the task from small build files parsed by Ant, with the installer
* stand-in that the build lays out beside the task's jar in target/lib.
*/
public class CoherenceWebAntTaskTest
    {
    // ----- one test a job -------------------------------------------------

    @Test
    public void testVersion()
            throws Exception
        {
        // With no attributes the task is expected to log only the installer's version line.
        assertTrue(run("<webinstaller/>").contains("webInstaller stand-in"));
        }

    @Test
    public void testInspectWritesMissingDescriptor()
            throws Exception
        {
        // The archive has no descriptor, so inspect should report it as missing.
        File fileWar = makeApp("app.war", false, true);
        File fileDescriptor = new File(m_tmp.getRoot(), "new.xml");
        // The installer writes a generated descriptor that names the application to the given
        // file, hence the check for "app.war".
        String sLog = run("<webinstaller app='" + fileWar + "' operations='inspect' descriptor='" + fileDescriptor + "'/>");
        assertTrue(sLog, sLog.contains("does not hold META-INF/coherence-web.xml"));
        assertTrue(new String(Files.readAllBytes(fileDescriptor.toPath()), StandardCharsets.UTF_8).contains("app.war"));
        // Inspect alone must leave the archive without the descriptor entry.
        assertNull(entry(fileWar));
        }

    @Test
    public void testInstallWithOptions()
            throws Exception
        {
        // Names with spaces make the test depend on each path reaching the installer as a single
        // argument.
        File fileWar = makeApp("my app.war", true, true);
        File fileBackup = m_tmp.newFolder("back up");
        File fileDescriptor = m_tmp.newFile("given descriptor.xml");
        Files.write(fileDescriptor.toPath(), "<coherence-web/>".getBytes(StandardCharsets.UTF_8));
        // Without nowarn, replacing an existing descriptor prints "warning: ... is replaced" on
        // the installer's stderr, which run folds into the returned log.
        String sLog = run("<webinstaller app='" + fileWar + "' operations='install' backup='" + fileBackup +
                "' descriptor='" + fileDescriptor + "' touch='2026-12-01T10:00:00' nowarn='true'/>");
        assertFalse(sLog, sLog.contains("warning"));
        assertEquals("<coherence-web/>", entry(fileWar));
        // The backup is taken before the change, so the copy under the backup folder, named like
        // the app, still holds "old".
        assertEquals("old", entry(new File(fileBackup, "my app.war")));
        // The installer reads the touch time in the system default zone, so the expected value is
        // converted the same way to epoch milliseconds.
        assertEquals(LocalDateTime.parse("2026-12-01T10:00:00").atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                fileWar.lastModified());
        }

    @Test
    public void testUninstallOnlyWhenInstalled()
            throws Exception
        {
        File fileDir = makeApp("my app", true, false);
        assertTrue(run("<webinstaller app='" + fileDir + "' operations='uninstall' verbose='true'/>").contains("-uninstall"));
        assertNull(entry(fileDir));
        // After the first run nothing is installed, so the second run is expected not to fork the
        // installer at all.
        assertFalse(run("<webinstaller app='" + fileDir + "' operations='uninstall' verbose='true'/>").contains("Forking"));
        }

    @Test
    public void testReinstall()
            throws Exception
        {
        File fileDir = makeApp("app", true, false);
        // Operations are matched case-insensitively, trimmed and with an optional leading dash;
        // uninstall must run as its own command before install, each with the server and verbose
        // options.
        String sLog = run("<webinstaller app='" + fileDir + "' operations=' Uninstall , -INSTALL' server='s1' verbose='true'/>");
        int of = sLog.indexOf(fileDir + " -uninstall -server:s1 -verbose");
        assertTrue(sLog, of >= 0 && sLog.indexOf(fileDir + " -install -server:s1 -verbose") > of);
        // The regenerated descriptor carries the server name passed as -server:s1.
        assertTrue(entry(fileDir).contains("<server>s1</server>"));
        }

    @Test
    public void testLibDirectory()
            throws Exception
        {
        // The parent of the task's code source is where coherence.jar and webInstaller.jar are
        // found by default.
        File fileLib = new File(CoherenceWebAntTask.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        File fileHome = m_tmp.newFolder("home");
        try
            {
            clearLibCache();
            assertTrue(run("<webinstaller verbose='true'/>").contains(new File(fileLib, "webInstaller.jar").toString()));

            clearLibCache();
            // A home without a lib folder must be rejected.
            BuildException e = fail("<webinstaller home='" + fileHome + "'/>");
            assertTrue(e.getMessage().startsWith("Could not locate the lib directory"));

            new File(fileHome, "lib").mkdir();
            // Both jars are copied so the new home's lib folder is complete.
            for (String sJar : new String[] {"coherence.jar", "webInstaller.jar"})
                {
                Files.copy(new File(fileLib, sJar).toPath(), new File(fileHome, "lib/" + sJar).toPath());
                }
            assertTrue(run("<webinstaller home='" + fileHome + "' verbose='true'/>")
                    .contains(new File(fileHome, "lib/webInstaller.jar").toString()));
            }
        finally
            {
            // Resetting here keeps the home chosen in this test from leaking into later tests.
            clearLibCache();
            }
        }

    @Test
    public void testDeprecatedAttributes()
            throws Exception
        {
        File fileWar = makeApp("app.war", true, true);
        // The deprecated attributes must map to operations: reinstall adds an uninstall run first,
        // and inspect joins install in one command, with no version run.
        String sLog = run("<webinstaller app='" + fileWar + "' operation='install' reinstall='true' inspect='true' verbose='true'/>");
        assertTrue(sLog.contains("The 'operation' attribute has been deprecated"));
        assertTrue(sLog.contains("The 'reinstall' attribute has been deprecated"));
        assertTrue(sLog.contains("The 'inspect' attribute has been deprecated"));
        int of = sLog.indexOf(fileWar + " -uninstall");
        assertTrue(sLog, of >= 0 && sLog.indexOf(fileWar + " -inspect -install") > of);
        assertFalse(sLog, sLog.contains("-version"));
        assertTrue(entry(fileWar).contains("app.war"));
        }

    // ----- attribute checks and failonerror -------------------------------

    @Test
    public void testAttributeChecks()
            throws Exception
        {
        File fileWar = makeApp("app.war", false, true);
        assertEquals("The 'operations' attribute must be set.", fail("<webinstaller operations=''/>").getMessage());
        assertEquals("The 'operations' attribute must contain valid web installer operations.",
                fail("<webinstaller app='" + fileWar + "' operations='install,deploy'/>").getMessage());
        assertTrue(fail("<webinstaller operations='install'/>").getMessage().startsWith("The 'app' attribute"));
        // The backup attribute given a file, and below the descriptor attribute given a folder,
        // must each be rejected.
        assertTrue(fail("<webinstaller app='" + fileWar + "' operations='install' backup='" + fileWar + "'/>")
                .getMessage().startsWith("The 'backup' attribute"));
        assertTrue(fail("<webinstaller app='" + fileWar + "' operations='install' descriptor='" + m_tmp.getRoot() + "'/>")
                .getMessage().startsWith("The 'descriptor' attribute"));

        // With failonerror off, the error is only logged and no exception is thrown.
        run("<webinstaller app='" + fileWar + "' operations='deploy' failonerror='false'/>");
        assertTrue(m_sErr, m_sErr.contains("must contain valid web installer operations"));
        }

    @Test
    public void testFailingInstallerRun()
            throws Exception
        {
        File fileWar = makeApp("app.war", false, true);
        // 'noon' is not an ISO date-time, so the installer exits with 1 while parsing arguments,
        // before any change; hence the archive stays without a descriptor.
        assertEquals("Java returned: 1",
                fail("<webinstaller app='" + fileWar + "' operations='install' touch='noon'/>").getMessage());
        assertNull(entry(fileWar));

        run("<webinstaller app='" + fileWar + "' operations='install' touch='noon' failonerror='false'/>");
        assertTrue(m_sErr, m_sErr.contains("Java Result: 1"));
        }

    // ----- helpers --------------------------------------------------------

    /**
    * Run the given task element in a parsed build file and return the log.
    */
    protected String run(String sTask)
            throws IOException
        {
        File fileBuild = new File(m_tmp.getRoot(), "build.xml");
        // The taskdef binds the element name webinstaller to the task class inside a single
        // default target t.
        Files.write(fileBuild.toPath(), ("<project default='t'><taskdef name='webinstaller' classname='" +
                CoherenceWebAntTask.class.getName() + "'/><target name='t'>" + sTask + "</target></project>")
                .getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        DefaultLogger logger = new DefaultLogger();
        // Info level leaves Ant messages logged at verbose or debug level out of the captured
        // output.
        logger.setMessageOutputLevel(Project.MSG_INFO);
        logger.setOutputPrintStream(new PrintStream(out, true));
        logger.setErrorPrintStream(new PrintStream(err, true));
        Project project = new Project();
        project.addBuildListener(logger);
        // init must come before configureProject so the core tasks, including taskdef, are
        // defined.
        project.init();
        ProjectHelper.configureProject(project, fileBuild);
        try
            {
            project.executeTarget("t");
            }
        finally
            {
            // Set in finally so the error output is kept even when the target throws.
            m_sErr = err.toString();
            }
        // Standard output comes first, then error output, so a single substring search covers
        // both.
        return out + m_sErr;
        }

    /**
    * Run the given task element and return the BuildException it must fail with.
    */
    protected BuildException fail(String sTask)
            throws IOException
        {
        try
            {
            run(sTask);
            }
        catch (BuildException e)
            {
            return e;
            }
        // Reaching this point means the run succeeded, which these checks treat as a failure.
        throw new AssertionError("no BuildException from " + sTask);
        }

    /**
    * Make a WAR archive or an exploded folder, holding "old" as its descriptor when asked.
    */
    protected File makeApp(String sName, boolean fInstalled, boolean fArchive)
            throws IOException
        {
        File fileApp = new File(m_tmp.getRoot(), sName);
        if (fArchive)
            {
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(fileApp.toPath())))
                {
                // The entry is written with no data; it only gives the archive a web application
                // layout.
                out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
                if (fInstalled)
                    {
                    // putNextEntry closes the previous entry before opening this one.
                    out.putNextEntry(new ZipEntry(DESCRIPTOR_PATH));
                    out.write("old".getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        else
            {
            new File(fileApp, "WEB-INF").mkdirs();
            if (fInstalled)
                {
                new File(fileApp, "META-INF").mkdirs();
                // META-INF is created first because Files.write does not create parent folders.
                Files.write(new File(fileApp, DESCRIPTOR_PATH).toPath(), "old".getBytes(StandardCharsets.UTF_8));
                }
            }
        return fileApp;
        }

    /**
    * Return the app's descriptor content, or null when it has none.
    */
    protected static String entry(File fileApp)
            throws IOException
        {
        // A folder is read from the file system, and anything else is opened as a zip archive.
        if (fileApp.isDirectory())
            {
            File file = new File(fileApp, DESCRIPTOR_PATH);
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            }
        try (ZipFile zip = new ZipFile(fileApp))
            {
            ZipEntry entry = zip.getEntry(DESCRIPTOR_PATH);
            // The entry's stream is closed together with the ZipFile at the end of the try block.
            return entry == null ? null : new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            }
        }

    /**
    * Forget the lib directory that the task keeps for the whole JVM.
    */
    protected static void clearLibCache()
            throws Exception
        {
        // The name must match the task's field; the field is static, so null is passed as the
        // target.
        Field field = CoherenceWebAntTask.class.getDeclaredField("m_fLibCached");
        field.setAccessible(true);
        field.setBoolean(null, false);
        }

    // ----- data members ---------------------------------------------------

    private static final String DESCRIPTOR_PATH = "META-INF/coherence-web.xml";

    /**
     * A fresh folder is created for each test and deleted after it.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();

    /**
     * Error output of the most recent run, set even when that run threw.
     */
    private String m_sErr;
    }
