package obtator.jutils.logging;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;
import obtator.jutils.ibgzenc.EncryptionHeaderReader;

/**
 * Provides various utility methods for working with log files.
 */
public class LogFiles {
    private LogFiles() {
    } // static-only

    private static final Logger logger = LogManager.getLogger(LogFiles.class);

    public static final String TIMESTAMP_FORMAT = "yyyyMMdd.HHmmss";

    /**
     * Finds all logs modified since the start of the current day.
     *
     * @param dir the directory to search for logs.
     * @param keyId which key ID to search for.
     * @param type the type of the log files to search for.
     * @return a Set of Paths for any logs modified since the start of the current day.
     */
    public static Set<Path> findLogs(Path dir, LogFileType type, String keyId) {
        return findLogs(dir, EnumSet.of(type), keyId);
    }

    /**
     * Finds all logs modified since the start of the current day.
     *
     * @param dir the directory to search for logs.
     * @param keyId which key ID to search for.
     * @param logFileTypes the type of the log file to search for.
     * @return a Set of Paths for any logs modified since the start of the current day.
     */
    public static Set<Path> findLogs(Path dir, EnumSet<LogFileType> logFileTypes, String keyId) {
        // A listing failure is logged and an empty set returned rather than thrown.
        Set<Path> matching = Collections.emptySet();

        // Only the current day
        try {
            matching = findLogsWithinDays(dir, logFileTypes, keyId, 1);
        } catch (IOException e) {
            logger.catching(e);
        }

        return matching;
    }

    public static Set<Path> findLogsOnDate(Path dir, LogFileType logFileType, String keyId, LocalDate date) {
        return findLogsOnDate(dir, EnumSet.of(logFileType), keyId, date);
    }

    public static Set<Path> findLogsOnDate(Path dir, EnumSet<LogFileType> logFileTypes, String keyId, LocalDate date) {
        Objects.requireNonNull(date, "date is null");

        Set<Path> matching = Collections.emptySet();

        try {
            // Files.list covers only direct entries of dir, not subdirectories. A listing failure
            // is logged and leaves the empty set.
            matching = Files.list(dir)
                .filter(modifiedOnDate(date))
                .filter(matchesAnyType(logFileTypes, keyId))
                .collect(Collectors.toSet());
        } catch (IOException e) {
            logger.catching(e);
        }

        return matching;
    }

    /**
     * Finds all "recent" logs over the last week.
     *
     * @param dir the directory to search for logs.
     * @param keyId which key ID to search for.
     * @param type the type of the log file to search for.
     * @return a Set of Paths for any logs found modified over the last week as a Set of Paths.
     */
    public static Set<Path> findLogsFromLastWeek(Path dir, LogFileType type, String keyId) {
        return findLogsFromLastWeek(dir, EnumSet.of(type), keyId);
    }

    /**
     * Finds all "recent" logs over the last week.
     *
     * @param dir the directory to search for logs.
     * @param keyId which key ID to search for.
     * @param logFileTypes the type of the log file to search for.
     * @return a Set of Paths for any logs found modified over the last week as a Set of Paths.
     */
    public static Set<Path> findLogsFromLastWeek(Path dir, EnumSet<LogFileType> logFileTypes, String keyId) {
        Set<Path> matching = Collections.emptySet();

        try {
            matching = findLogsWithinDays(dir, logFileTypes, keyId, 7);
        } catch (IOException e) {
            logger.catching(e);
        }

        return matching;
    }

    /**
     * Finds all logs of the given types modified within the given number of days.
     *
     * @param dir the directory to search for logs.
     * @param logFileTypes the types of the log file to search for.
     * @param keyId which key ID to search for.
     * @param days how many days ago to look (including same day)
     * @return the matching logs.
     * @throws IOException if the directory cannot be listed.
     */
    public static Set<Path> findLogsWithinDays(Path dir, EnumSet<LogFileType> logFileTypes, String keyId, int days) throws IOException {
        Objects.requireNonNull(dir, "dir is null");
        Objects.requireNonNull(dir, "logFileType is null");

        // days must be at least 1, since 1 already means "today only".
        if (days < 1) {
            throw new IllegalArgumentException(String.format("Invalid number of days: %d (< 1)", days));
        }

        Set<Path> matching = new HashSet<>();

        List<Path> logs = Files.list(dir)
            .filter(matchesAnyType(logFileTypes, keyId))
            .collect(Collectors.toList());

        // Check timestamps from start of current day applying offset relative to day range
        long isAfterMillis = LocalDate.now()
            .atStartOfDay()
            .atZone(ZoneId.systemDefault())
            .minusDays(days - 1)
            .toInstant()
            .toEpochMilli();

        for (Path log : logs) {
            try {
                FileTime lastMod = Files.getLastModifiedTime(log);
                long t = lastMod.to(TimeUnit.MILLISECONDS);
                // A file modified exactly at the cutoff is included.
                if (t >= isAfterMillis) {
                    matching.add(log);
                }
            } catch (IOException e) {
                logger.catching(e);
            }
        }

        return matching;
    }

    /**
     * Deletes all main log files older than 1 week. If the tws flag is set, this function will delete TWS logs,
     * otherwise this function will delete Gateway logs. If the encrypted flag is set, this function will delete
     * encrypted logs, otherwise this function will delete plain text logs.
     *
     * @param dir the directory containing the logs.
     * @param tws if true, deletes TWS logs; else deletes Gateway logs
     * @param encrypted if true, deletes encrypted logs; else deletes plain text logs
     */
    public static void purgeMainLogs(Path dir, boolean tws, boolean encrypted) {
        LogFileType type;

        if (encrypted) {
            type = tws ? LogFileType.TWS_ENCRYPTED : LogFileType.GATEWAY_ENCRYPTED;
        } else {
            type = tws ? LogFileType.TWS : LogFileType.GATEWAY;
        }

        try {
            // Seven days keeps today and the six days before it.
            purgeLogs(dir, type, 7);
        } catch (IOException e) {
            logger.error("Error purging main logs [tws={},encrypted={}].", tws, encrypted, e);
        }
    }

    /**
     * Deletes all audit log files older than 1 week.
     *
     * @param dir the directory containing the logs.
     */
    public static void purgeAuditLogs(Path dir) {
        try {
            purgeLogs(dir, LogFileType.AUDIT_ENCRYPTED, 7);
        } catch (IOException e) {
            logger.error("Error purging encrypted audit logs.", e);
        }
    }

    /**
     * Deletes all API log files older than 1 week.
     *
     * @param dir the directory containing the logs.
     */
    public static void purgeApiLogs(Path dir) {
        try {
            purgeLogs(dir, EnumSet.of(LogFileType.API, LogFileType.API_ENCRYPTED), 7);
        } catch (IOException e) {
            logger.error("Error purging encrypted API logs.", e);
        }
    }

    /**
     * Purges log files of the specified type that were last modified before the start of the day
     * {@code days - 1} days ago.
     *
     * @param dir the directory containing the logs.
     * @param logFileType the type of the log files to delete.
     * @param days the number of days of logs to keep (including same day).
     * @throws IOException if the directory cannot be listed.
     */
    public static void purgeLogs(Path dir, LogFileType logFileType, int days) throws IOException {
        purgeLogs(dir, EnumSet.of(logFileType), days);
    }

    /**
     * Purges log files of the specified types that were last modified before the start of the day
     * {@code days - 1} days ago.
     *
     * @param dir the directory containing the logs.
     * @param logFileTypes the types of the log files to delete.
     * @param days the number of days of logs to keep (including same day).
     * @throws IOException if the directory cannot be listed.
     */
    public static void purgeLogs(Path dir, EnumSet<LogFileType> logFileTypes, int days) throws IOException {
        Objects.requireNonNull(dir, "dir is null");
        Objects.requireNonNull(dir, "logFileType is null");

        if (days < 1) {
            throw new IllegalArgumentException(String.format("Invalid number of days: %d (< 1)", days));
        }

        logger.debug("Deleting logs created >= {} day(s) ago [logFileTypes={}]...", days, logFileTypes);

        List<Path> logs = Files.list(dir)
            .filter(matchesAnyType(logFileTypes, ""))
            .collect(Collectors.toList());

        logger.debug("Checking timestamps [count={},filenames={}]...", logs.size(), logs);

        // Cutoff is the start of the day (days - 1) days ago
        long isBeforeMillis = LocalDate.now()
            .atStartOfDay()
            .atZone(ZoneId.systemDefault())
            .minusDays(days - 1)
            .toInstant()
            .toEpochMilli();

        for (Path log : logs) {
            try {
                FileTime lastMod = Files.getLastModifiedTime(log);
                long t = lastMod.to(TimeUnit.MILLISECONDS);
                // Only files strictly older than the cutoff are deleted.
                if (t < isBeforeMillis) {
                    logger.debug("Deleting '{}'...", log.toAbsolutePath());
                    Files.delete(log);
                }
            } catch (IOException e) {
                // A file whose time cannot be read or that cannot be deleted is logged and
                // skipped; the rest are still processed.
                logger.catching(e);
            }
        }
    }

    public static Path createEncryptedLog(Path dir, LogFileType logFileType, String keyId) throws IOException {
        return createEncryptedLog(dir, logFileType.logPrefix(), keyId);
    }

    public static Path createEncryptedLog(Path dir, String logPrefix, String keyId) throws IOException {
        Objects.requireNonNull(dir, "dir is null");
        Objects.requireNonNull(logPrefix, "logPrefix is null");
        Objects.requireNonNull(keyId, "logKeyId is null");

        Path path = null;
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(TIMESTAMP_FORMAT);
        LocalDateTime now = LocalDateTime.now();

        Files.createDirectories(dir); // no-op if already exists

        boolean done = false;
        while (!done) {
            // The name has the form <prefix>.yyyyMMdd.HHmmss.ibgzenc. createFile fails if the file
            // exists, so two callers never get the same path. On a clash the timestamp moves one
            // second ahead, so the name may run ahead of the clock. Any other IOException
            // propagates.
            path = dir.resolve(Paths.get(String.format("%s.%s%s", logPrefix, formatter.format(now), ".ibgzenc")));
            try {
                Files.createFile(path);
                done = true;
            } catch (FileAlreadyExistsException e) {
                // Name already taken; try the next second
                now = now.plusSeconds(1);
            }
        }

        logger.debug("Opened a new encrypted log: {}", path.toAbsolutePath());

        return path;
    }


    private static Predicate<Path> modifiedOnDate(LocalDate date) {
        return p -> wasModifiedOn(date, p);
    }

    private static Predicate<Path> matchesType(LogFileType logFileType, String keyId) {
        return n -> isLogOfType(logFileType, keyId, n);
    }

    private static Predicate<Path> matchesAnyType(EnumSet<LogFileType> logFileTypes, String keyId) {
        // logFileTypes must not be empty. Otherwise the result is null, and Stream.filter rejects
        // a null predicate.
        Predicate<Path> condition = null;
        for (LogFileType logFileType : logFileTypes) {
            if (condition == null) {
                condition = matchesType(logFileType, keyId);
            } else {
                condition = condition.or(matchesType(logFileType, keyId));
            }
        }
        return condition;
    }

    private static PathMatcher globFor(LogFileType logFileType) {
        // The glob is the prefix, then anything, then the extension. It is matched against the
        // file name alone.
        String glob = logFileType.logPrefix() + "*" + logFileType.logExtension();
        return FileSystems.getDefault().getPathMatcher("glob:" + glob);
    }

    private static boolean isLogOfType(LogFileType logFileType, String keyId, Path path) {
        boolean result = false;

        try {
            // Without a key ID any file matching the glob is accepted; otherwise the key ID in its header must match
            result = Files.isRegularFile(path)
                && globFor(logFileType).matches(path.getFileName())
                && (!StringUtils.isNotEmpty(keyId)
                || keyId.equals(EncryptionHeaderReader.create().readFrom(path).toHeader().getKeyId()));
        } catch (IOException e) {
            logger.catching(e);
        }

        return result;
    }


    private static boolean wasModifiedOn(LocalDate date, Path path) {
        boolean result = false;
        try {
            // Compares the calendar date of the last modification in the system default zone.
            result = LocalDateTime.ofInstant(Files.getLastModifiedTime(path).toInstant(), ZoneId.systemDefault())
                .toLocalDate()
                .equals(date);
        } catch (IOException e) {
            logger.catching(e);
        }

        return result;
    }
}
