package backendstub;

import com.google.gson.JsonObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the inspection-date query service (part of the backend stand-in): computes a
 * vehicle's next inspection date from its type code, registration date and accident flag by the
 * inspection periods for those vehicle kinds, answered as error_code / reason / result{date, msg}.
 * Type codes: 1 营运载客汽车, 2 载货汽车, 3 非营运小微型载客汽车(面包车除外), 4 摩托车, 5 面包车,
 * 6 拖拉机及其他营运机动车, 7 大型、中型非营运载客汽车.
 */
public class Inspection {

    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})\\D*");
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    public static JsonObject query(String type, String regDate, String accidentFlag, LocalDate today) {
        int code;
        try {
            code = Integer.parseInt(type == null ? "" : type.trim());
        } catch (NumberFormatException e) {
            return error(10001, "车辆类型错误");
        }
        if (code < 1 || code > 7) {
            return error(10001, "不支持的车辆类型");
        }
        LocalDate reg;
        Matcher m = DATE.matcher(regDate == null ? "" : regDate.trim());
        try {
            if (!m.matches()) {
                return error(10002, "登记日期格式错误");
            }
            reg = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (DateTimeException e) {
            return error(10002, "登记日期格式错误");
        }
        if (reg.isAfter(today)) {
            return error(10003, "登记日期不能晚于今天");
        }
        boolean accident = "1".equals(accidentFlag) || "true".equalsIgnoreCase(accidentFlag);

        // Walk the due dates from the registration date; each period depends on the vehicle's age
        // (months since registration) at the previous due date.
        LocalDate due = reg;
        int age = 0;
        do {
            age += period(code, age);
            due = reg.plusMonths(age);
        } while (due.isBefore(today));

        JsonObject result = new JsonObject();
        result.addProperty("date", due.format(FORMAT));
        result.addProperty("msg", note(code, age, accident) + "，此后" + periodText(period(code, age)));
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("reason", "查询成功");
        answer.add("result", result);
        return answer;
    }

    /** Months until the next inspection for a vehicle of the given age in months. */
    static int period(int code, int age) {
        switch (code) {
            case 1: // 营运载客汽车：5年以内每年1次，超过5年每6个月1次
                return age < 60 ? 12 : 6;
            case 2: // 载货汽车、大中型非营运载客汽车：10年以内每年1次，超过10年每6个月1次
            case 7:
                return age < 120 ? 12 : 6;
            case 3: // 非营运小微型载客汽车：10年以内每2年1次，10年至15年每年1次，超过15年每6个月1次
                return age < 120 ? 24 : age < 180 ? 12 : 6;
            case 4: // 摩托车：4年以内每2年1次，超过4年每年1次
                return age < 48 ? 24 : 12;
            case 5: // 面包车：6年以内每2年1次，6年至15年每年1次，超过15年每6个月1次
                return age < 72 ? 24 : age < 180 ? 12 : 6;
            default: // 拖拉机及其他营运机动车：每年1次
                return 12;
        }
    }

    /** What is due at the inspection when the vehicle is that many months old. */
    private static String note(int code, int age, boolean accident) {
        boolean exemptAge = code == 3 ? age <= 120 && age != 72 && age != 120 : code == 4 && age <= 48;
        if (!exemptAge) {
            return "车龄" + age / 12 + (age % 12 == 0 ? "年" : "年半") + "，需上线检验";
        }
        if (accident) {
            return "发生过造成人员伤亡的交通事故，不能免检，需上线检验";
        }
        return "免予上线检验，直接申领检验标志";
    }

    private static String periodText(int months) {
        return months == 24 ? "每2年检验1次" : months == 12 ? "每年检验1次" : "每6个月检验1次";
    }

    private static JsonObject error(int code, String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("reason", reason);
        answer.add("result", null);
        return answer;
    }
}
