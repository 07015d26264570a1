package com.tangosol.coherence.misc;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Java;
import org.apache.tools.ant.types.Commandline;

/**
* A task used for installing/uninstalling Coherence*Web as well as inspecting
* J2EE applications, modules and their deployment descriptors to determine
* whether or not Coherence*Web is installed.
* <p/>
* This Ant Task wraps the web installer wizard.  The CoherenceWebAntTask
* class provides easy to use attributes for configuring the install,
* uninstall and inspect operations of the web installer wizard.
*/
public class CoherenceWebAntTask
        extends Java
    {
    // ----- properties -----------------------------------------------------

    /**
    * Return the source File of the web application (WAR) module.
    *
    * @return the App
    */
    public File getApp()
        {
        return m_fileApp;
        }

    /**
    * Set the source File of the web application (WAR) module.
    * <p/>
    * This property is required for the inspect, install and uninstall
    * operations.
    *
    * @param fileApp  The App to set.
    */
    public void setApp(File fileApp)
        {
        m_fileApp = fileApp;
        }

    /**
    * Return the destination File for backup files.
    *
    * @return the Backup
    */
    public File getBackup()
        {
        return m_fileBackup;
        }

    /**
    * Set the destination File for backup files.
    *
    * @param fileBackup  The backup to set.
    */
    public void setBackup(File fileBackup)
        {
        m_fileBackup = fileBackup;
        }

    /**
    * Return the File of the coherence-web descriptor to use for the
    * installation.
    *
    * @return the Descriptor
    */
    public File getDescriptor()
        {
        return m_fileDescriptor;
        }

    /**
    * Set the File of the coherence-web descriptor to use for the
    * installation.
    *
    * @param fileDescriptor  The Descriptor to set
    */
    public void setDescriptor(File fileDescriptor)
        {
        m_fileDescriptor = fileDescriptor;
        }

    /**
    * Return whether or not the CoherenceWebAntTask should
    * forward any errors that occur while running the web installer wizard.
    * 
    * @return  Whether or not errors should be forwarded
    */
    public boolean getFailonerror()
        {
        return m_fFailOnError;
        }

    /**
    * Set whether or not the CoherenceWebAntTask should
    * forward any errors that occur while running the web installer wizard.
    * 
    * @param fFailOnError  Whether or not errors should be forwarded
    */
    public void setFailonerror(boolean fFailOnError)
        {
        // Forwarded to the Java task so a nonzero installer exit raises a BuildException. The
        // local copy decides in execute whether that exception is rethrown or only logged.
        super.setFailonerror(fFailOnError);
        m_fFailOnError = fFailOnError;
        }

    /**
    * Return the File for the Coherence installation.
    *
    * @return  the Home value
    */
    public File getHome()
        {
        return m_fileHome;
        }

    /**
    * Set the File for the Coherence installation.
    * <p/>
    * If not set, the lib directory is located from the location of this
    * class.
    *
    * @param fileHome  the Home value to set
    */
    public void setHome(File fileHome)
        {
        m_fileHome = fileHome;
        }

    /**
    * Return whether or not the source application/module is checked for
    * existence of the Coherence*Web descriptor or the application's version.
    *
    * @return the Inspect value
    *
    * @deprecated  add "inspect" to the "operations" attribute instead
    */
    public boolean getInspect()
        {
        return m_fInspect;
        }

    /**
    * Set whether or not the source application/module is checked for
    * existence of the Coherence*Web descriptor or the application's version.
    *
    * @param fInspect  Whether or not to only inspect the Coherence*Web 
    *                  settings the source application/module.
    *
    * @deprecated  use the "operations" attribute instead of this attribute.
    */
    public void setInspect(boolean fInspect)
        {
        // Logged every time the deprecated setter is called, even when the value is false.
        log("The 'inspect' attribute has been deprecated; " +
                "add 'inspect' to the 'operations' attribute instead.");
        m_fInspect = fInspect;
        }

    /**
    * Return whether or not warning messages will be suppressed.
    *
    * @return  No warn
    */
    public boolean getNoWarn()
        {
        return m_fNoWarn;
        }

    /**
    * Set whether or not warning messages will be suppressed.
    *
    * @param fNoWarn   the NoWarn value to set
    */
    public void setNoWarn(boolean fNoWarn)
        {
        m_fNoWarn = fNoWarn;
        }

    /**
    * Return the operation that the web installer should perform.
    *
    * @return the Operation value
    *
    * @deprecated  this method delegates to {@link #getOperations}
    */
    public String getOperation()
        {
        return getOperations();
        }

    /**
    * Set the operation that the web installer should perform.
    *
    * @param sOperation  the Operation value to set
    *
    * @deprecated  use {@link #setOperations} instead.
    */
    public void setOperation(String sOperation)
        {
        // Replaces the whole 'operations' value rather than adding to it.
        log("The 'operation' attribute has been deprecated; " +
                "use the 'operations' attribute instead.");
        setOperations(sOperation);
        }

    /**
    * Return the operations that the CoherenceWebAntTask should perform.
    *
    * @return the Operations value
    */
    public String getOperations()
        {
        return m_sOperations;
        }

    /**
    * Set the operations that the CoherenceWebAntTask should perform.
    *
    * @param sOperations  the Operations value to set
    */
    public void setOperations(String sOperations)
        {
        m_sOperations = sOperations;
        }

    /**
    * Return whether or not a Coherence*Web installation should be removed and
    * then installed.
    *
    * @return the Reinstall value
    *
    * @deprecated use {@link #getOperations} to see whether 
    *             "uninstall" is included in the operations.
    */
    public boolean getReinstall()
        {
        return m_fReinstall;
        }

    /**
    * Set whether or not a Coherence*Web installation should be removed and
    * then installed.
    *
    * @param fReinstall  the Reinstall value to set
    *
    * @deprecated use {@link #setOperations} and add "uninstall"
    *             to the operations.
    */
    public void setReinstall(boolean fReinstall)
        {
        log("The 'reinstall' attribute has been deprecated; " +
                "add 'uninstall' to the 'operations' attribute instead.");
        m_fReinstall = fReinstall;
        }

    /**
    * Return the name of the Coherence*Web server configuration to use for
    * installation.
    *
    * @return the Server value
    */
    public String getServer()
        {
        return m_sServer;
        }

    /**
    * Set the name of the Coherence*Web server configuration to use for
    * installation.
    *
    * @param sServer  the Server value to set
    */
    public void setServer(String sServer)
        {
        m_sServer = sServer;
        }

    /**
    * Return whether the web application's timestamp is updated.
    *
    * @return the Touch value
    */
    public String getTouch()
        {
        return m_sTouch;
        }

    /**
    * Set whether the web application's timestamp is updated.
    *
    * @param sTouch  the Touch value to set
    */
    public void setTouch(String sTouch)
        {
        m_sTouch = sTouch;
        }

    /**
    * Return whether the console is verbose with output.
    *
    * @return the Verbose value
    */
    public boolean getVerbose()
        {
        return m_fVerbose;
        }

    /**
    * Set whether to display messages as the web installer executes.
    *
    * @param fVerbose  the Verbose value to set
    */
    public void setVerbose(boolean fVerbose)
        {
        m_fVerbose = fVerbose;
        }

    // ----- Task methods ---------------------------------------------------

    /**
    * Execute the task with the given properties.
    *
    * @throws BuildException  on an error executing the task
    */
    public void execute()
            throws BuildException
        {
        try
            {
            // The installer jar is resolved before the attributes are validated, so a missing
            // Coherence lib directory is reported even when the attributes are also invalid.
            File jar = resolveWebInstallerLib();
            if (getVerbose())
                {
                log("Using Coherence*Web installer '" + jar + "'");
                }

            String[] asArgs = validateAttributes();
            for (int i = 0; i < asArgs.length; i++)
                {
                runWebInstaller(jar, asArgs[i]);
                }
            }
        catch (BuildException e)
            {
            // With failonerror off, an error found before the first run is logged at error level;
            // a failing run is only logged by the Java task, and the next run still goes ahead.
            if (getFailonerror())
                {
                throw e;
                }
            else
                {
                log(e.toString(), Project.MSG_ERR);
                }
            }
        }

    /**
    * Run the Coherence*Web installer with the given JAR file and arguments.
    *
    * @param jar      the web installer JAR
    * @param sArgs    the space separated list of arguments
    *
    * @throws BuildException if the Java task fails
    */
    protected void runWebInstaller(File jar, String sArgs)
            throws BuildException
        {
        if (getVerbose())
            {
            log("Forking: java -jar webInstaller.jar " + sArgs, Project.MSG_INFO);
            }

        // The same Java task instance is reused for every run produced by validateAttributes, so
        // arguments from the previous run must be cleared or they would accumulate.
        clearArgs();
        setJar(jar);
        // The installer jar is run in its own JVM, one per argument string.
        setFork(true);
        // The Java task's own failonerror defaults to false; it follows this task's, which
        // defaults to true, so a nonzero installer exit raises a BuildException unless turned off.
        super.setFailonerror(getFailonerror());
        // setLine splits the string on whitespace outside quotes, so each option built by
        // validateAttributes becomes a separate argument and a quoted path stays whole.
        createArg().setLine(sArgs);
        super.execute();
        }

    /**
    * Validate configured attributes and return array of backup, install and
    * uninstall arguments based on those attributes.
    *
    * @return array of arguments used for backup, install and uninstall
    *         operations.
    *
    * @throws BuildException if any attributes are invalid
    */
    protected String[] validateAttributes()
            throws BuildException
        {
        boolean fInspect   = false;
        boolean fInstall   = false;
        boolean fUninstall = false;
        boolean fVersion   = false;

        String sOperations = getOperations();
        // m_sOperations defaults to ARG_VERSION, so this only fires when the attribute is
        // explicitly set to null or an empty string. Leaving it unset runs the version query.
        if (sOperations == null || sOperations.length() == 0)
            {
            throw new BuildException("The 'operations' attribute must be " +
                    "set.", getLocation());
            }
        else
            {
            // Spaces and commas both separate operations, and runs of separators yield no empty
            // tokens, so "install, uninstall" is two operations.
            StringTokenizer tokenizer = new StringTokenizer(sOperations, " ,");
            while (tokenizer.hasMoreTokens())
                {
                // validate arguments
                String sOperation = tokenizer.nextToken();
                // Tokens are normalized to a leading '-' and matched case-insensitively, so
                // "Install", "install" and "-INSTALL" all map to ARG_INSTALL. Unknown tokens fail
                // the whole task. Repeated tokens only set the same flag again.
                sOperation = getOperationArg(sOperation);

                // getOperationArg returns the OPERATIONS constants themselves,
                // so reference comparison is sufficient
                if (sOperation == null)
                    {
                    throw new BuildException("The 'operations' attribute " +
                            "must contain valid web installer operations.", 
                            getLocation());
                    }
                else if (sOperation == ARG_INSPECT)
                    {
                    fInspect = true;
                    }
                else if (sOperation == ARG_INSTALL)
                    {
                    fInstall = true;
                    }
                else if (sOperation == ARG_UNINSTALL)
                    {
                    fUninstall = true;
                    }
                else if (sOperation == ARG_VERSION)
                    {
                    fVersion = true;
                    }
                }

            // check deprecated attributes
            fInspect   = fInspect   || getInspect();
            // The deprecated 'reinstall' only adds the uninstall step. Install must still be
            // listed in 'operations' for a reinstall to put it back.
            fUninstall = fUninstall || getReinstall();

            // validate application jar
            File fileApp = getApp();
            // A missing or nonexistent app is tolerated only when the sole operation is version.
            // Every other operation needs an existing application.
            if (fileApp == null || !fileApp.exists())
                {
                if (fInspect || fInstall || fUninstall)
                    {
                    throw new BuildException("The 'app' attribute must be " +
                            "set to the path of a valid J2EE application.", 
                            getLocation());
                    }
                }

            // remove coherence-web if it exists in the application jar
            fUninstall = fUninstall && isCoherenceWebInstalled(fileApp);

            String sAttr;
            StringBuffer sbOptions = new StringBuffer();

            // validate server
            sAttr = getServer();
            if (sAttr != null && sAttr.length() > 0)
                {
                sbOptions.append(' ')
                         .append(ARG_SERVER)
                         .append(sAttr);
                }

            // validate backup directory
            File fileBackupDir = getBackup();
            if (fileBackupDir != null)
                {
                if (!fileBackupDir.exists() || !fileBackupDir.isDirectory())
                    {
                    throw new BuildException("The 'backup' attribute must be " +
                            "set to a valid directory.", getLocation());
                    }
                sbOptions.append(' ')
                         .append(ARG_BACKUP)
                         .append(Commandline.quoteArgument(fileBackupDir.getAbsolutePath()));
                }

            // validate coherence-web descriptor
            File fileDescriptor = getDescriptor();
            if (fileDescriptor != null)
                {
                // When inspecting, the descriptor is passed on even if it does not exist. Only
                // install and uninstall runs require a real file.
                if (!fInspect && (!fileDescriptor.exists() || !fileDescriptor.isFile()))
                    {
                    throw new BuildException("The 'descriptor' attribute " +
                            "must be set to a valid Coherence*Web XML " +
                            "descriptor.", getLocation());
                    }
                sbOptions.append(' ')
                         .append(ARG_DESCRIPTOR)
                         .append(Commandline.quoteArgument(fileDescriptor.getAbsolutePath()));
                }

            // validate touch
            sAttr = getTouch();
            if (sAttr != null)
                {
                // Touch values "true", "yes" and "on" (any case) give a bare "-touch". "false",
                // "no" and "off" add nothing. Any other value is passed through, so "x" becomes
                // "-touch:x".
                if (sAttr.equalsIgnoreCase("true")  ||
                    sAttr.equalsIgnoreCase("yes")   ||
                    sAttr.equalsIgnoreCase("on"))
                    {
                    sbOptions.append(' ').append(ARG_TOUCH);
                    }
                else if (!sAttr.equalsIgnoreCase("false") &&
                         !sAttr.equalsIgnoreCase("no")    &&
                         !sAttr.equalsIgnoreCase("off"))
                    {
                    sbOptions.append(' ')
                             .append(ARG_TOUCH)
                             .append(':')
                             .append(sAttr);
                    }
                }

            // validate nowarn
            if (getNoWarn())
                {
                sbOptions.append(' ').append(ARG_NO_WARN);
                }

            // validate verbose
            if (getVerbose())
                {
                sbOptions.append(' ').append(ARG_VERBOSE);
                }
            
            // build arguments list
            List listArgs = new ArrayList();
            // Arguments are returned in run order: the version query first, then the uninstall
            // run, then one combined inspect/install run. Uninstall therefore always precedes
            // install, which is what makes "uninstall,install" a reinstall. For example, app
            // "/w/app.war", operations "uninstall,install" and server "s1" give two runs:
            // "/w/app.war -uninstall -server:s1", then "/w/app.war -install -server:s1".
            if (fVersion)
                {
                listArgs.add(ARG_VERSION);
                }
            // add uninstall
            if (fUninstall)
                {
                // This run is only reached when the application already contains the Coherence*Web
                // descriptor. Uninstalling from an application that lacks it is dropped silently,
                // while any requested install still runs.
                listArgs.add(Commandline.quoteArgument(fileApp.getAbsolutePath())  +
                             ' ' + ARG_UNINSTALL + sbOptions);
                }
            // add inspect/install
            if (fInspect || fInstall)
                {
                StringBuffer sbOperations = new StringBuffer();
                if (fInspect)
                    {
                    sbOperations.append(' ').append(ARG_INSPECT);
                    }
                if (fInstall)
                    {
                    sbOperations.append(' ').append(ARG_INSTALL);
                    }

                listArgs.add(Commandline.quoteArgument(fileApp.getAbsolutePath()) +
                              sbOperations + sbOptions);
                }

            // The array is empty when the only operation is an uninstall that was dropped above.
            return (String[]) listArgs.toArray(new String[listArgs.size()]);
            }
        }

    /**
    * Return whether or not Coherence*Web is installed into the given
    * application/module.
    *
    * @param fileApp  the given Coherence*Web application
    *
    * @return whether or not Coherence*Web is installed into the given
    *         application/module
    *
    * @throws BuildException on IO error
    */
    protected boolean isCoherenceWebInstalled(File fileApp)
            throws BuildException
        {
        boolean fInstalled = false;
        try
            {
            // A regular file is opened as an archive (WAR/EAR/JAR). Anything else is treated as an
            // exploded directory and checked for META-INF/coherence-web.xml on disk.
            if (fileApp.isFile())
                {
                JarFile jarFile = new JarFile(fileApp);
                try
                    {
                    ZipEntry zipEntry = jarFile.getEntry(DESCRIPTOR_PATH);
                    // A directory entry with the descriptor's name does not count as installed.
                    if (zipEntry != null && !zipEntry.isDirectory())
                        {
                        fInstalled = true;
                        }
                    }
                finally
                    {
                    // A failure while closing is ignored because the answer has already been
                    // determined.
                    try
                        {
                        jarFile.close();
                        }
                    catch (IOException e)
                        {
                        }
                    }
                }
            else
                {
                File fileDescriptor = new File(fileApp, DESCRIPTOR_PATH);
                if (fileDescriptor.exists() && fileDescriptor.isFile())
                    {
                    fInstalled = true;
                    }
                }
            return fInstalled;
            }
        catch (IOException e)
            {
            // Open or read failures on the archive are reported as a BuildException carrying the
            // task location.
            throw new BuildException("Error inspecting '" + fileApp + "'",
                    e, getLocation());
            }
        }

    // ----- helpers --------------------------------------------------------

    /**
    * Return the argument to use for running the correct operation with the
    * web installer wizard.
    *
    * @param sOperation  the operation to return the argument for
    *
    * @return the argument to use for running the correct operation with the
    *         web installer wizard.
    */
    protected String getOperationArg(String sOperation)
        {
        String sArg = null;

        // Returns null for null, empty or unrecognized input. Otherwise it returns the OPERATIONS
        // element itself, never a new string, which validateAttributes relies on for its ==
        // checks.
        if (sOperation != null && sOperation.length() > 0)
            {
            if (sOperation.charAt(0) != '-')
                {
                sOperation = '-' + sOperation;
                }

            for (int i = 0; i < OPERATIONS.length; i++)
                {
                if (OPERATIONS[i].equalsIgnoreCase(sOperation))
                    {
                    sArg = OPERATIONS[i];
                    break;
                    }
                }
            }

        return sArg;
        }

    /**
    * Return whether or not the given directory contains the minimum set of
    * libraries possible from a Coherence distribution.
    *
    * @param file  the given file
    *
    * @return whether of not the given directory contains the minimum set of
    *         libraries possible from a Coherence distribution.
    */
    protected boolean isValidCoherenceLibDir(File file)
        {
        boolean fValid = false;
        // A null, missing or non-directory path is reported as invalid rather than raising an
        // error.
        if (file != null && file.exists() && file.isDirectory())
            {
            File[] aFiles = file.listFiles();
            // Only file names are compared, case-sensitively. Other files in the directory are
            // ignored.
            Map mapNameToFile = new HashMap(aFiles.length);
            for (int i = 0; i < aFiles.length; i++)
                {
                mapNameToFile.put(aFiles[i].getName(), aFiles[i]);
                }

            if (mapNameToFile.containsKey(LIB_COHERENCE) &&
                mapNameToFile.containsKey(LIB_WEB_INSTALLER))
                {
                fValid = true;
                }
            }
        return fValid;
        }

    /**
    * Return the File of the web installer JAR if it can be found.
    *
    * @return the File of the web installer JAR
    *
    * @throws BuildException if the web installer JAR can not be found
    */
    protected File resolveWebInstallerLib()
            throws BuildException
        {
        // The resolved jar is kept in static fields shared by every instance of this class in the
        // class loader, so resolution is serialized on the class. After the first success, a later
        // task with a different 'home' still gets the first location.
        synchronized (CoherenceWebAntTask.class)
            {
            if (!m_fLibCached)
                {
                File file = getHome();
                if (file == null)
                    {
                    Class clazz = getClass();
                    ClassLoader loader = clazz.getClassLoader();
                    String sName = clazz.getName();
                    sName = sName.replace('.', '/');
                    sName = sName + ".class";
                    URL url = loader.getResource(sName);
                    if (url != null)
                        {
                        // Only the JAR-loaded case yields a lib directory. For
                        // "file:/opt/My%20Dir/lib/coherence.jar!/com/tangosol/...", the '!' cut
                        // and the "file:" strip give "/opt/My Dir/lib/coherence.jar", whose parent
                        // "/opt/My Dir/lib" is then checked. Only "%20" is decoded; other escapes
                        // stay as they are.
                        String sFile = url.getFile();

                        // chop off anything past the '!' (for JAR urls)
                        int index = sFile.indexOf('!');
                        if (index != -1)
                            {
                            sFile = sFile.substring(0, index);
                            }

                        // decode a file url
                        if (sFile.startsWith("file:"))
                            {
                            // chop off the beginning file:
                            sFile = sFile.substring(5);
                            // replace %20 with white space
                            sFile = sFile.replaceAll("%20", " ");
                            }
                        file = new File(sFile);
                        if (file.isFile())
                            {
                            // When the class was loaded from a class directory, the parent is the
                            // package directory. That directory fails the lib check unless it
                            // holds both jars.
                            file = file.getParentFile();
                            }
                        }
                    }
                else
                    {
                    // An explicit home must contain a "lib" subdirectory holding both
                    // coherence.jar and webInstaller.jar.
                    file = new File(file, "lib");
                    }

                if (!isValidCoherenceLibDir(file))
                    {
                    throw new BuildException("Could not locate the lib " +
                            "directory of the Coherence installation.");
                    }

                m_fileLib = new File(file, LIB_WEB_INSTALLER);
                // The flag is set only after the directory has passed validation, so a failed
                // lookup is retried on the next execution instead of being cached.
                m_fLibCached = true;
                }
            return m_fileLib;
            }
        }

    // ----- data members --------------------------------------------------

    /**
    * Web installer argument for specifying the backup directory.
    */
    protected static final String ARG_BACKUP              = "-backup:";
    /**
    * Web installer argument for specifying the Coherence*Web descriptor.
    */
    protected static final String ARG_DESCRIPTOR          = "-descriptor:";
    /**
    * Web install argument for specifying the server name to use.
    */
    protected static final String ARG_SERVER              = "-server:";
    /**
    * Web installer argument for updating the timestamp of the
    * application/module.
    */
    protected static final String ARG_TOUCH               = "-touch";
    /**
    * Web install argument for suppressing warnings.
    */
    protected static final String ARG_NO_WARN             = "-nowarn";
    /**
    * Web installer argument for verbose output.
    */
    protected static final String ARG_VERBOSE             = "-verbose";
    /**
    * Web installer operation "Inspect".
    */
    protected static final String ARG_INSPECT             = "-inspect";
    /**
    * Web installer operation "Install".
    */
    protected static final String ARG_INSTALL             = "-install";
    /**
    * Web installer operation "Uninstall".
    */
    protected static final String ARG_UNINSTALL           = "-uninstall";
    /**
    * Web installer operation "Version".
    */
    protected static final String ARG_VERSION             = "-version";

    /**
    * Web installer operations.
    */
    protected static final String[] OPERATIONS = new String[] {
            ARG_INSPECT,
            ARG_INSTALL,
            ARG_UNINSTALL,
            ARG_VERSION
        };

    /**
    * The name of the jar containing the Coherence runtime classes.
    */
    protected static final String LIB_COHERENCE          = "coherence.jar";

    /**
    * The name of the jar containing the Coherence*Web installer runtime 
    * classes.
    */
    protected static final String LIB_WEB_INSTALLER      = "webInstaller.jar";

    /**
    * Default deployment descriptor name for Coherence*Web.
    */
    private static final String DESCRIPTOR_NAME = "coherence-web.xml";

    /**
    * Default deployment descriptor path for Coherence*Web.
    */
    private static final String DESCRIPTOR_PATH = "META-INF/" + DESCRIPTOR_NAME;

    /**
    * The J2EE application or module to operate on.
    */
    private File m_fileApp;

    /**
    * Directory in which to store backup copies of deployments.
    */
    private File m_fileBackup;

    /**
    * Coherence*Web descriptor.
    */
    private File m_fileDescriptor;

    /**
    * Coherence home installation directory.
    */
    private File m_fileHome;

    /**
    * The operations for the web installer.
    */
    private String m_sOperations = ARG_VERSION;

    /**
    * The server for Coherence*Web to use.
    */
    private String m_sServer     = null;

    /**
    * Whether or not the timestamp of the application/module should be
    * updated.
    */
    private String m_sTouch      = null;

    /**
    * Whether or not the web installer should only inspect the
    * application/module to determine the Coherence*Web settings.
    *
    * @deprecated use {@link #m_sOperations}
    */
    private boolean m_fInspect   = false;

    /**
    * Whether to uninstall Coherence*Web and then install Coherence*Web.
    *
    * @deprecated use {@link #m_sOperations}
    */
    private boolean m_fReinstall = false;

    /**
    * Whether or not to suppress warnings.
    */
    private boolean m_fNoWarn    = false;

    /**
    * Whether to run the installer in verbose mode.
    */
    private boolean m_fVerbose   = false;

    /**
    * The cached File of the web installer library jar.
    */
    private static File m_fileLib;

    /**
    * Whether or not the web installer library jar is correct and cached.
    */
    private static boolean m_fLibCached;

    /**
    * Whether or not the web installer should forward exceptions.
    */
    private boolean m_fFailOnError = true;
    }
