/*
 * Holds the table and column names and the CREATE TABLE statements for two databases as string
 * constants. UserInfoTable describes the one table in the patient account file. ClinicTables
 * describes the doctor, message, notification, medicine and alarm tables created in each per-user
 * file. Each create method builds its SQL with a StringBuilder from the same column constants that
 * the database helpers use in their migration copy lists. Existing files keep their old layout
 * until a migration rebuilds the table.
 */
package com.norridex.patient.database;

/**
 * 表结构
 */
public class TableSchemas {

    /**
     * 登录用户信息表
     */
    public static class UserInfoTable {

        /**
         * PatientDbHelper also writes this table name as a literal in its rename, insert and query
         * statements, so the constant and those literals must change together.
         */
        public static final String TABLE_NAME = "t_userInfo";

        public static final String COL_USER_ID = "userId";
        public static final String COL_MOBILE = "mobile";
        public static final String COL_PASSWORD = "password";
        public static final String COL_NAME = "name";
        public static final String COL_ID_CARD = "idCard";
        public static final String COL_HEAD_URL = "headUrl";
        public static final String COL_HOSPITAL_ID = "hospitalId";
        public static final String COL_AUTH_STATUS = "authStatus";
        public static final String COL_DOCTOR_DATA_VERSION = "doctorDataVersion";
        public static final String COL_HEAD_DATA_VERSION = "headDataVersion";
        /**
         * These single-contact columns remain in the current layout and both user info migrations
         * copy them, while emergencyContacts holds the JSON list built from them.
         */
        public static final String COL_EMERGENCY_PERSON = "emergencyPerson";
        public static final String COL_EMERGENCY_MOBILE = "emergencyMobile";
        public static final String COL_EMERGENCY_RELATIONSHIP = "emergencyRelationship";
        public static final String COL_GENDER = "gender";
        public static final String COL_AGE = "age";
        public static final String COL_ADDRESS = "address";
        /**
         * This column appears only in the CREATE statement and in neither migration copy list, so
         * rows carried over from older files hold NULL here.
         */
        public static final String COL_ADMISSION_TIME = "admissionTime";
        public static final String COL_VISITED_HOSPITAL_ID = "visitedHospitalId";
        public static final String COL_VISITED_HOSPITAL_NAME = "visitedHospitalName";
        /**
         * The version 1 migration fills this column with a JSON list of UserContact built from the
         * single-contact columns.
         */
        public static final String COL_EMERGENCY_CONTACTS = "emergencyContacts";

        /**
         * Returns a new CREATE TABLE statement on each call. It has no IF NOT EXISTS, so running
         * it while t_userInfo exists throws, which is why the migrations rename the old table
         * first. userId is an INTEGER PRIMARY KEY, which SQLite treats as the rowid: an insert
         * without it gets the next free id, and an insert with a duplicate id fails.
         */
        public static String createUserInfoTable() {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
                    .append(COL_USER_ID).append(" INTEGER PRIMARY KEY,")
                    .append(COL_MOBILE).append(" TEXT,")
                    .append(COL_PASSWORD).append(" TEXT,")
                    .append(COL_NAME).append(" TEXT,")
                    .append(COL_ID_CARD).append(" TEXT,")
                    .append(COL_HEAD_URL).append(" TEXT,")
                    .append(COL_AUTH_STATUS).append(" INTEGER,")
                    .append(COL_DOCTOR_DATA_VERSION).append(" INTEGER,")
                    .append(COL_HEAD_DATA_VERSION).append(" INTEGER,")
                    .append(COL_EMERGENCY_PERSON).append(" TEXT,")
                    .append(COL_EMERGENCY_MOBILE).append(" TEXT,")
                    .append(COL_EMERGENCY_RELATIONSHIP).append(" TEXT,")
                    .append(COL_EMERGENCY_CONTACTS).append(" TEXT,")
                    .append(COL_GENDER).append(" INTEGER,")
                    .append(COL_AGE).append(" INTEGER,")
                    .append(COL_ADDRESS).append(" TEXT,")
                    .append(COL_VISITED_HOSPITAL_ID).append(" INTEGER,")
                    .append(COL_VISITED_HOSPITAL_NAME).append(" TEXT,")
                    .append(COL_HOSPITAL_ID).append(" INTEGER,")
                    .append(COL_ADMISSION_TIME).append(" TEXT);");
            return sql.toString();
        }
    }

    /**
     * 就诊信息相关的表结构
     */
    public static class ClinicTables {

        // 医生表
        public static final String TABLE_NAME = "t_doctor";

        /**
         * id is a plain INTEGER and the primary key is userId, so two doctor rows with different
         * userId values can share the same id.
         */
        public static final String COL_ID = "id";
        public static final String COL_USER_ID = "userId";
        public static final String COL_HOSPITAL_ID = "hospitalId";
        public static final String COL_HOSPITAL_NAME = "hospitalName";
        public static final String COL_DEPT_ID = "deptId";
        public static final String COL_DEPT_NAME = "deptName";
        public static final String COL_NAME = "name";
        public static final String COL_REMARK = "remark";
        public static final String COL_GENDER = "gender";
        public static final String COL_PHONE = "phone";
        public static final String COL_EMAIL = "email";
        public static final String COL_POSITION = "position";
        public static final String COL_FIRST_NAME_PY = "firstNamePy";
        public static final String COL_FULL_NAME_PY = "fullNamePy";
        public static final String COL_AUTH_STATUS = "authStatus";
        /**
         * Defaults to 0, but the default applies only to inserts that leave the column out. The
         * doctor migration names this column, so copied rows keep their old value.
         */
        public static final String COL_STATUS = "status";
        public static final String COL_DATA_VERSION = "dataVersion";
        public static final String COL_HEAD_URL = "headUrl";
        public static final String COL_HEAD_VERSION = "headVersion";
        public static final String COL_SPECIALTY = "specialty";
        public static final String COL_OUTPATIENT_TIME = "outpatientTime";
        public static final String COL_COOPERATION_HOSPITAL = "cooperationHospital";
        public static final String COL_FOLLOW_UP_RELATION_ID = "followupRelationId";
        /**
         * Declared without a default and absent from the doctor migration copy list, so rows
         * carried through that rebuild hold NULL here.
         */
        public static final String COL_SERVICE_IS_OPEN = "serviceIsOpen";
        public static final String COL_IS_READ = "isRead";
        public static final String COL_SHOW_AT_NEW_DOCTOR = "showAtNewDoctor";

        /**
         * Creates t_doctor keyed by userId, with status, isRead and showAtNewDoctor defaulting to
         * 0. Like every create method here it has no IF NOT EXISTS, so it may run only when the
         * table is absent, as in onCreate or after the rename in the rebuild.
         */
        public static String createDoctorTable() {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (")
                    .append(COL_USER_ID).append(" INTEGER PRIMARY KEY,")
                    .append(COL_ID).append(" INTEGER,")
                    .append(COL_HOSPITAL_ID).append(" INTEGER,")
                    .append(COL_HOSPITAL_NAME).append(" TEXT,")
                    .append(COL_DEPT_ID).append(" INTEGER,")
                    .append(COL_DEPT_NAME).append(" TEXT,")
                    .append(COL_NAME).append(" TEXT,")
                    .append(COL_REMARK).append(" TEXT,")
                    .append(COL_GENDER).append(" INTEGER,")
                    .append(COL_PHONE).append(" TEXT,")
                    .append(COL_EMAIL).append(" TEXT,")
                    .append(COL_POSITION).append(" TEXT,")
                    .append(COL_FIRST_NAME_PY).append(" TEXT,")
                    .append(COL_FULL_NAME_PY).append(" TEXT,")
                    .append(COL_AUTH_STATUS).append(" INTEGER,")
                    .append(COL_STATUS).append(" INTEGER DEFAULT(").append(0).append("),")
                    .append(COL_DATA_VERSION).append(" INTEGER,")
                    .append(COL_HEAD_URL).append(" TEXT,")
                    .append(COL_HEAD_VERSION).append(" INTEGER,")
                    .append(COL_SPECIALTY).append(" TEXT,")
                    .append(COL_OUTPATIENT_TIME).append(" TEXT,")
                    .append(COL_COOPERATION_HOSPITAL).append(" INTEGER,")
                    .append(COL_FOLLOW_UP_RELATION_ID).append(" INTEGER,")
                    .append(COL_SERVICE_IS_OPEN).append(" INTEGER,")
                    .append(COL_IS_READ).append(" INTEGER DEFAULT(").append(0).append("),")
                    .append(COL_SHOW_AT_NEW_DOCTOR).append(" INTEGER DEFAULT(").append(0).append("))");
            return sql.toString();
        }

        // 消息表
        public static final String TABLE_MSG = "t_msgRecord";
        /**
         * msgId is TEXT and is the primary key, so a second plain insert with the same msgId fails
         * with a constraint error.
         */
        public static final String COL_MSG_ID = "msgId";
        public static final String COL_SEND_TIME = "sendTime";
        /**
         * The names status and isRead also appear in the doctor table. They live in different
         * tables, so they do not clash, but a query that joins the two tables needs table
         * prefixes.
         */
        public static final String COL_STATUS_MSG = "status";
        public static final String COL_CONTENT = "content";
        public static final String COL_IS_SEND = "isSend";
        public static final String COL_IS_RECALLED = "isRecalled";
        public static final String COL_SESSION_ID = "sessionId";
        public static final String COL_SENDER_ID = "senderId";
        public static final String COL_SENDER_NAME = "senderName";
        public static final String COL_MESSAGE_TYPE = "msgType";
        public static final String COL_MESSAGE_IS_READ = "isRead";

        /**
         * Builds t_msgRecord with msgId as the key. sendTime is declared TEXT here but INTEGER in
         * the notification table, so values from the two columns are stored under different types.
         */
        public static String createMsgRecordTable() {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_MSG).append(" (")
                    .append(COL_MSG_ID).append(" TEXT PRIMARY KEY,")
                    .append(COL_SESSION_ID).append(" TEXT,")
                    .append(COL_SENDER_ID).append(" INTEGER,")
                    .append(COL_SENDER_NAME).append(" TEXT,")
                    .append(COL_SEND_TIME).append(" TEXT,")
                    .append(COL_STATUS_MSG).append(" INTEGER,")
                    .append(COL_MESSAGE_TYPE).append(" INTEGER,")
                    .append(COL_CONTENT).append(" TEXT,")
                    .append(COL_IS_SEND).append(" INTEGER,")
                    .append(COL_MESSAGE_IS_READ).append(" INTEGER,")
                    .append(COL_IS_RECALLED).append(" INTEGER)");
            return sql.toString();
        }

        // 通知提示
        public static final String TABLE_NOTIFICATION = "t_sys_notification";
        /**
         * content, sendTime and isRead also share names with other tables. Each notification row
         * is keyed by an _id column that has no constant here.
         */
        public static final String COL_NOTIFICATION_CONTENT = "content";
        public static final String COL_NOTIFICATION_SEND_TIME = "sendTime";
        public static final String COL_NOTIFICATION_IS_READ = "isRead";
        public static final String COL_NOTIFICATION_IS_PUSH = "isPush";
        public static final String COL_NOTIFICATION_URL = "url";

        /**
         * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses an id, even after rows
         * are deleted. isPush and url are plain columns with no default.
         */
        public static String createNotificationTable() {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_NOTIFICATION).append("(")
                    .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(COL_NOTIFICATION_CONTENT).append(" TEXT,")
                    .append(COL_NOTIFICATION_SEND_TIME).append(" INTEGER,")
                    .append(COL_NOTIFICATION_IS_READ).append(" INTEGER,")
                    .append(COL_NOTIFICATION_IS_PUSH).append(" INTEGER,")
                    .append(COL_NOTIFICATION_URL).append(" TEXT);");
            return sql.toString();
        }

        // 药品信息
        public static final String TABLE_MEDICINE = "t_medicine";
        public static final String COL_MEDICINE_NAME = "medicineName";
        public static final String COL_MEDICINE_INTERVAL = "interval";
        public static final String COL_MEDICINE_TIMES = "times";
        public static final String COL_MEDICINE_AMOUNT = "amount";
        public static final String COL_MEDICINE_SYNC_STATUS = "syncStatus";

        /**
         * The primary key is the literal column id rather than a constant. It is a plain INTEGER
         * PRIMARY KEY, so an insert that leaves it out gets the next rowid, and an insert with an
         * existing id fails.
         */
        public static String createMedicineTable() {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_MEDICINE).append("(")
                    .append("id").append(" INTEGER PRIMARY KEY,")
                    .append(COL_MEDICINE_NAME).append(" TEXT,")
                    .append(COL_MEDICINE_INTERVAL).append(" INTEGER,")
                    .append(COL_MEDICINE_TIMES).append(" INTEGER,")
                    .append(COL_MEDICINE_AMOUNT).append(" INTEGER,")
                    .append(COL_MEDICINE_SYNC_STATUS).append(" INTEGER);");
            return sql.toString();
        }

        // 提醒闹钟
        public static final String TABLE_ALARM = "t_alarm";
        public static final String COL_ALARM_ID = "id";
        /**
         * No foreign key constraint is declared on medicineId, so nothing in the schema removes
         * alarms when their t_medicine row is deleted.
         */
        public static final String COL_ALARM_MEDICINE_ID = "medicineId";
        public static final String COL_ALARM_TIME = "alarmTime";
        public static final String COL_ALARM_MEDICINE_NAME = "medicineName";
        /**
         * amount is TEXT here but INTEGER in t_medicine. Because of SQLite type affinity, a number
         * written to this column is stored as text.
         */
        public static final String COL_ALARM_AMOUNT = "amount";
        public static final String COL_ALARM_TAKE_STATUS = "takeStatus";
        public static final String COL_ALARM_DELAY_STATUS = "delayStatus";

        /**
         * Builds t_alarm with an AUTOINCREMENT id, so alarm ids keep growing even after rows are
         * removed. takeStatus and delayStatus have no default and are NULL unless the insert sets
         * them.
         */
        public static String createAlarmTable() {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_ALARM).append("(")
                    .append(COL_ALARM_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(COL_ALARM_MEDICINE_ID).append(" INTEGER,")
                    .append(COL_ALARM_TIME).append(" TEXT,")
                    .append(COL_ALARM_MEDICINE_NAME).append(" TEXT,")
                    .append(COL_ALARM_AMOUNT).append(" TEXT,")
                    .append(COL_ALARM_TAKE_STATUS).append(" INTEGER,")
                    .append(COL_ALARM_DELAY_STATUS).append(" INTEGER);");
            return sql.toString();
        }
    }
}
