/*
 * Stand-in for the app's backend: the plans of the local API server (LocalApiServer). A small
 * catalogue of multi-week plans listed by level, each a week of training and rest days repeated,
 * and per user the schedule they joined (none until they join one). A schedule is computed from its
 * plan's days and its start date: leave taken moves the coming plan days back by its days, a
 * cancelled leave puts them back, a finished workout marks its day's workout done, and a quit ends
 * it. The plan guide asks for a goal and a level and recommends a plan from the answers. Plans and
 * their workouts show the catalogue's covers (Workouts).
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Plans {

    /** A leave may last up to this many days, and a schedule may take this many leaves. */
    private static final int MAX_LEAVE_DAYS = 7;
    private static final int MAX_LEAVES = 2;

    private static final class Session {
        final String id;
        final String name;
        final int duration;
        final int difficulty;

        Session(String id, String name, int duration, int difficulty) {
            this.id = id;
            this.name = name;
            this.duration = duration;
            this.difficulty = difficulty;
        }
    }

    /** The workouts the plans are made of: the same courses the workouts tab lists, by their ids. */
    private static final Map<String, Session> SESSIONS = Map.of(
            "sun-salutation", new Session("sun-salutation", "Sun Salutation", 12, 1),
            "gentle-stretch", new Session("gentle-stretch", "Gentle Stretch", 15, 1),
            "hip-opener", new Session("hip-opener", "Hip Opener", 20, 2),
            "core-flow", new Session("core-flow", "Core Flow", 25, 3),
            "morning-breath", new Session("morning-breath", "Morning Breath", 10, 1));

    private static final class Plan {
        final String id;
        final String name;
        final String section;
        final String goal;
        final int difficulty;
        final int weekCount;
        /** The week's seven days, Monday first: a day's workout ids, none on a rest day. */
        final List<List<String>> week;
        /** The extra workout offered on each training day. */
        final String extra;

        Plan(String id, String name, String section, String goal, int difficulty, int weekCount,
                String extra, List<List<String>> week) {
            this.id = id;
            this.name = name;
            this.section = section;
            this.goal = goal;
            this.difficulty = difficulty;
            this.weekCount = weekCount;
            this.extra = extra;
            this.week = week;
        }

        List<String> day(int index) {
            return week.get(index % 7);
        }

        int dayCount() {
            return weekCount * 7;
        }

        int trainingDays() {
            return (int) week.stream().filter(day -> !day.isEmpty()).count() * weekCount;
        }

        int workoutCount() {
            return week.stream().mapToInt(List::size).sum() * weekCount;
        }

        int averageMinutes() {
            int minutes = week.stream().flatMap(List::stream).mapToInt(id -> SESSIONS.get(id).duration).sum();
            return minutes / (int) week.stream().filter(day -> !day.isEmpty()).count();
        }
    }

    private static final class Leave {
        final LocalDate start;
        final int days;

        Leave(LocalDate start, int days) {
            this.start = start;
            this.days = days;
        }

        boolean covers(LocalDate date) {
            return !date.isBefore(start) && date.isBefore(start.plusDays(days));
        }
    }

    private static final class Schedule {
        final String id;
        final Plan plan;
        final LocalDate start;
        final List<Leave> leaves = new ArrayList<>();
        /** The finished workouts, as "date workoutId", with how hard the user felt each (1 easy to 3 hard). */
        final Map<String, Integer> done = new HashMap<>();

        Schedule(String id, Plan plan, LocalDate start) {
            this.id = id;
            this.plan = plan;
            this.start = start;
        }

        /** The leave that has not ended by the given day, if any. */
        Leave currentLeave(LocalDate today) {
            Leave last = leaves.isEmpty() ? null : leaves.get(leaves.size() - 1);
            return last != null && !today.isAfter(last.start.plusDays(last.days - 1)) ? last : null;
        }

        int leaveDays() {
            return leaves.stream().mapToInt(leave -> leave.days).sum();
        }

        LocalDate end() {
            return start.plusDays(plan.dayCount() + leaveDays() - 1);
        }
    }

    private final List<Plan> catalogue = List.of(
            new Plan("first-steps", "First Steps", "Start here", "flexibility", 1, 2, "morning-breath", List.of(
                    List.of("sun-salutation"), List.of(), List.of("gentle-stretch"), List.of(),
                    List.of("sun-salutation"), List.of(), List.of())),
            new Plan("flexible-body", "Flexible Body", "Go further", "flexibility", 2, 4, "morning-breath", List.of(
                    List.of("sun-salutation", "hip-opener"), List.of("gentle-stretch"), List.of(),
                    List.of("hip-opener"), List.of(), List.of("gentle-stretch", "hip-opener"), List.of())),
            new Plan("strong-core", "Strong Core", "Go further", "strength", 3, 6, "gentle-stretch", List.of(
                    List.of("core-flow"), List.of("sun-salutation"), List.of("core-flow"), List.of(),
                    List.of("core-flow", "hip-opener"), List.of(), List.of())));

    /** A plan's or workout's cover by its id (the catalogue's, set by LocalApiServer). */
    java.util.function.UnaryOperator<String> covers = id -> "";

    /** Per user, their joined schedule. */
    private final Map<String, Schedule> schedules = new HashMap<>();
    private int lastScheduleId;

    JsonArray list() {
        JsonArray sections = new JsonArray();
        JsonObject section = null;
        for (Plan plan : catalogue) {
            if (section == null || !section.get("sectionName").getAsString().equals(plan.section)) {
                section = new JsonObject();
                section.addProperty("sectionName", plan.section);
                section.add("schedules", new JsonArray());
                sections.add(section);
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", plan.id);
            item.addProperty("name", plan.name);
            item.addProperty("picture", covers.apply(plan.id));
            item.addProperty("difficulty", plan.difficulty);
            item.addProperty("weekCount", plan.weekCount);
            item.add("payInfo", freePayInfo());
            section.getAsJsonArray("schedules").add(item);
        }
        return sections;
    }

    /** A plan's detail: its counts, description, the workouts it is made of and whether it is still locked (sold for coins). */
    JsonObject detail(String planId, boolean locked) {
        Plan plan = plan(planId);
        JsonObject data = new JsonObject();
        data.addProperty("id", plan.id);
        data.addProperty("name", plan.name);
        data.addProperty("picture", covers.apply(plan.id));
        data.addProperty("difficulty", plan.difficulty);
        data.addProperty("goal", plan.goal);
        data.addProperty("type", "yoga");
        data.addProperty("desc", plan.weekCount + " weeks of " + plan.goal + " practice");
        data.addProperty("detail", plan.trainingDays() + " training days, rest days between them.");
        data.addProperty("weekCount", plan.weekCount);
        data.addProperty("trainingDayCount", plan.trainingDays());
        data.addProperty("avgDuration", plan.averageMinutes());
        data.add("payInfo", freePayInfo());
        JsonObject unlock = new JsonObject();
        unlock.addProperty("locked", locked);
        data.add("unlockStatus", unlock);
        JsonArray workouts = new JsonArray();
        Set<String> ids = new LinkedHashSet<>();
        plan.week.forEach(ids::addAll);
        for (String id : ids) {
            Session session = SESSIONS.get(id);
            JsonObject workout = new JsonObject();
            workout.addProperty("id", session.id);
            workout.addProperty("name", session.name);
            workout.addProperty("picture", covers.apply(session.id));
            workout.addProperty("schema", "keepintl://workouts/" + session.id);
            workout.addProperty("duration", session.duration);
            workout.addProperty("difficulty", session.difficulty);
            workout.add("payInfo", freePayInfo());
            workouts.add(workout);
        }
        data.add("workouts", workouts);
        return data;
    }

    /** The workouts a plan's days are made of, each once. */
    Set<String> workoutIds(String planId) {
        Set<String> ids = new LinkedHashSet<>();
        plan(planId).week.forEach(ids::addAll);
        return ids;
    }

    /** The user's joined schedule; its id is empty when they have none. */
    JsonObject joined(String userId) {
        Schedule schedule = schedules.get(userId);
        if (schedule == null) {
            JsonObject data = new JsonObject();
            data.addProperty("userScheduleId", "");
            return data;
        }
        return base(schedule);
    }

    /**
     * Joins the plan from the given start date (today up to a week ahead), in place of any joined
     * before; a plan sold for coins must be unlocked first.
     */
    JsonObject join(String userId, String planId, JsonObject params, boolean locked) {
        Plan plan = plan(planId);
        if (locked) {
            throw new LocalApiServer.ApiException(403, 403, "Unlock " + plan.name + " first");
        }
        String startDate = params != null && params.has("startDate") ? params.get("startDate").getAsString() : "";
        LocalDate start;
        try {
            start = LocalDate.parse(startDate);
        } catch (DateTimeParseException e) {
            throw new LocalApiServer.ApiException(400, 400, "A start date (yyyy-MM-dd) is needed");
        }
        LocalDate today = LocalDate.now();
        if (start.isBefore(today) || start.isAfter(today.plusDays(7))) {
            throw new LocalApiServer.ApiException(400, 400, "A plan starts today or within a week");
        }
        Schedule schedule = new Schedule(String.valueOf(++lastScheduleId), plan, start);
        schedules.put(userId, schedule);
        return base(schedule);
    }

    /** The schedule day by day, with its header and leave state. */
    JsonObject detail(String userId, String scheduleId) {
        Schedule schedule = schedule(userId, scheduleId);
        LocalDate today = LocalDate.now();
        JsonObject data = base(schedule);
        JsonArray weeks = new JsonArray();
        JsonArray days = null;
        int planDay = 0;
        int completed = 0;
        LocalDate end = schedule.end();
        for (LocalDate date = schedule.start; !date.isAfter(end); date = date.plusDays(1)) {
            if (days == null || days.size() == 7) {
                days = new JsonArray();
                JsonObject week = new JsonObject();
                week.addProperty("weekDesc", "Week " + (weeks.size() + 1));
                week.add("dayInfos", days);
                weeks.add(week);
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date.toString());
            day.addProperty("today", date.equals(today));
            day.addProperty("locked", false);
            JsonArray workouts = new JsonArray();
            JsonArray extras = new JsonArray();
            final LocalDate onDate = date;
            if (schedule.leaves.stream().anyMatch(leave -> leave.covers(onDate))) {
                day.addProperty("dayType", "leave");
            } else {
                List<String> ids = schedule.plan.day(planDay);
                day.addProperty("dayType", ids.isEmpty() ? "rest" : "training");
                int done = 0;
                for (String id : ids) {
                    JsonObject workout = workout(schedule, date, id);
                    done += workout.get("completed").getAsBoolean() ? 1 : 0;
                    workouts.add(workout);
                }
                if (!ids.isEmpty()) {
                    extras.add(workout(schedule, date, schedule.plan.extra));
                    day.addProperty("coachGuide", "Day " + (planDay + 1) + " of " + schedule.plan.dayCount()
                            + ": " + ids.size() + (ids.size() == 1 ? " workout" : " workouts") + " today.");
                    day.addProperty("normalCompletedPercent", done * 100 / ids.size());
                }
                completed += done;
                planDay++;
            }
            day.add("workouts", workouts);
            day.add("extraWorkouts", extras);
            days.add(day);
        }
        data.add("weekInfos", weeks);
        data.addProperty("completedWorkoutCount", completed);
        boolean over = today.isAfter(end);
        data.addProperty("showSummary", over || completed == schedule.plan.workoutCount());
        Leave leave = schedule.currentLeave(today);
        data.addProperty("stateDesc", leave != null
                ? "On leave until " + leave.start.plusDays(leave.days - 1)
                : over ? "Finished" : today.isBefore(schedule.start) ? "Starts on " + schedule.start
                : "Day " + (ChronoUnit.DAYS.between(schedule.start, today) + 1) + " of " + (schedule.plan.dayCount() + schedule.leaveDays()));
        JsonObject leaveInfo = new JsonObject();
        leaveInfo.addProperty("maxLeaveCount", MAX_LEAVES);
        leaveInfo.addProperty("maxLeaveDayCount", MAX_LEAVE_DAYS);
        leaveInfo.addProperty("userLeaveDayCount", leave != null ? leave.days : 0);
        leaveInfo.addProperty("leaveDate", leave != null ? leave.start.toString() : "");
        leaveInfo.addProperty("currentState", leave != null ? "canCancel"
                : !over && schedule.leaves.size() < MAX_LEAVES ? "canLeave" : "");
        data.add("leaveInfo", leaveInfo);
        data.addProperty("coinPayUser", false);
        JsonObject unlock = new JsonObject();
        unlock.addProperty("locked", false);
        data.add("coinsPayInfo", unlock);
        data.add("payInfo", freePayInfo());
        return data;
    }

    /** Takes leave from today for the given days; the coming plan days move back by as many. */
    void leave(String userId, String scheduleId, JsonObject params) {
        Schedule schedule = schedule(userId, scheduleId);
        JsonElement count = params != null ? params.get("leaveDayCount") : null;
        int days = count != null ? count.getAsInt() : 0;
        if (days < 1 || days > MAX_LEAVE_DAYS) {
            throw new LocalApiServer.ApiException(400, 400, "A leave lasts 1 to " + MAX_LEAVE_DAYS + " days");
        }
        LocalDate today = LocalDate.now();
        if (schedule.currentLeave(today) != null || schedule.leaves.size() >= MAX_LEAVES || today.isAfter(schedule.end())) {
            throw new LocalApiServer.ApiException(400, 400, "No leave can be taken now");
        }
        schedule.leaves.add(new Leave(today.isBefore(schedule.start) ? schedule.start : today, days));
    }

    /** Cancels the leave not ended yet: the plan days it moved come back. */
    void cancelLeave(String userId, String scheduleId) {
        Schedule schedule = schedule(userId, scheduleId);
        Leave leave = schedule.currentLeave(LocalDate.now());
        if (leave == null) {
            throw new LocalApiServer.ApiException(400, 400, "There is no leave to cancel");
        }
        schedule.leaves.remove(leave);
    }

    /** Ends the schedule: the user has none after it. */
    void quit(String userId, String scheduleId) {
        schedule(userId, scheduleId);
        schedules.remove(userId);
    }

    /**
     * The plan guide: the body mass index from the profile's height and weight (0 when not given),
     * then a goal and a level to choose.
     */
    JsonObject guide(JsonObject profile) {
        double height = number(profile, "height") * ("in".equals(text(profile, "heightUnit")) ? 2.54 : 1) / 100;
        double weight = number(profile, "weight") * ("lb".equals(text(profile, "weightUnit")) ? 0.4536 : 1);
        JsonArray goals = new JsonArray();
        goals.add(option("goal", "flexibility", "What is your goal?", "Become more flexible", "Stretch and open up", levels()));
        goals.add(option("goal", "strength", "What is your goal?", "Get stronger", "Build a steady core", levels()));
        JsonObject data = new JsonObject();
        data.addProperty("bmi", height > 0 ? Math.round(weight / (height * height) * 10) / 10.0 : 0);
        data.add("rootTree", option("source", "guide", null, null, null, goals));
        return data;
    }

    /** The plan for the guide's answers: of the goal's plans, the hardest not above the level. */
    JsonObject recommend(JsonObject answers) {
        String goal = text(answers, "goal");
        int level = answers != null && answers.has("level") ? answers.get("level").getAsInt() : 1;
        Plan best = null;
        for (Plan plan : catalogue) {
            if (plan.goal.equals(goal) && (best == null || plan.difficulty <= level && plan.difficulty > best.difficulty)) {
                best = plan;
            }
        }
        if (best == null) {
            throw new LocalApiServer.ApiException(400, 400, "Choose a goal: flexibility or strength");
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", best.id);
        data.addProperty("title", best.name);
        data.addProperty("imageUrl", "");
        data.addProperty("weeks", best.weekCount);
        data.addProperty("workoutType", "yoga");
        data.addProperty("days", best.trainingDays());
        data.addProperty("minutes", best.averageMinutes());
        return data;
    }

    private static JsonArray levels() {
        JsonArray levels = new JsonArray();
        String question = "How often do you practise?";
        levels.add(option("level", "1", question, "I am new to yoga", "Start gently", new JsonArray()));
        levels.add(option("level", "2", question, "Now and then", "A few times a month", new JsonArray()));
        levels.add(option("level", "3", question, "Every week", "Ready for more", new JsonArray()));
        return levels;
    }

    private static JsonObject option(String key, String value, String groupTitle, String title, String description,
            JsonArray children) {
        JsonObject option = new JsonObject();
        option.addProperty("key", key);
        option.addProperty("value", value);
        option.addProperty("groupTitle", groupTitle);
        option.addProperty("title", title);
        option.addProperty("description", description);
        option.add("children", children);
        return option;
    }

    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static double number(JsonObject object, String name) {
        try {
            return Double.parseDouble(text(object, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The schedule's summary page (the app's web summary): how much of it is done, and a button that
     * asks the app, through its JS bridge, to start a new program. Null for an unknown schedule.
     */
    String report(String scheduleId) {
        Schedule schedule = schedules.values().stream().filter(s -> s.id.equals(scheduleId)).findFirst().orElse(null);
        if (schedule == null) {
            return null;
        }
        int total = schedule.plan.workoutCount();
        int done = schedule.done.size();
        String call = "window.WebViewJavascriptBridge.callHandler('setScheduleNewPlan',"
                + " JSON.stringify({scheduleId: '" + schedule.id + "'}), function(){})";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + schedule.plan.name + "</title></head><body>"
                + "<h1>" + schedule.plan.name + "</h1>"
                + "<p>" + done + " of " + total + " workouts done: " + done * 100 / total + "%</p>"
                + "<button onclick=\"" + call + "\">Start a new program</button></body></html>";
    }

    /** The workouts of the schedule's day on the given date; none on a rest or leave day. */
    private static List<String> dayOf(Schedule schedule, LocalDate date) {
        if (date.isBefore(schedule.start) || date.isAfter(schedule.end())
                || schedule.leaves.stream().anyMatch(leave -> leave.covers(date))) {
            return List.of();
        }
        long leaveDays = schedule.leaves.stream().filter(leave -> leave.start.isBefore(date))
                .mapToLong(leave -> Math.min(leave.days, ChronoUnit.DAYS.between(leave.start, date))).sum();
        return schedule.plan.day((int) (ChronoUnit.DAYS.between(schedule.start, date) - leaveDays));
    }

    /** A workout finished on the given day, felt as it was, marks it done on that day of the user's schedule. */
    void workoutDone(String userId, String workoutId, LocalDate date, int feel) {
        Schedule schedule = schedules.get(userId);
        if (schedule != null && dayOf(schedule, date).contains(workoutId)) {
            schedule.done.put(date + " " + workoutId, feel);
        }
    }

    /** The schedule's summary: the share of its workouts done, and of the done ones how many felt easy, right and hard. */
    JsonObject summary(String userId, String scheduleId) {
        Schedule schedule = schedule(userId, scheduleId);
        int done = schedule.done.size();
        JsonObject data = new JsonObject();
        data.addProperty("completedPercent", done * 100 / schedule.plan.workoutCount());
        JsonArray feedbacks = new JsonArray();
        for (int difficulty = 1; difficulty <= 3; difficulty++) {
            final int felt = difficulty;
            long count = schedule.done.values().stream().filter(feel -> feel == felt).count();
            JsonObject feedback = new JsonObject();
            feedback.addProperty("difficulty", difficulty);
            feedback.addProperty("percent", done == 0 ? 0 : count * 100 / done);
            feedbacks.add(feedback);
        }
        data.add("feedbacks", feedbacks);
        return data;
    }

    private JsonObject workout(Schedule schedule, LocalDate date, String id) {
        Session session = SESSIONS.get(id);
        JsonObject workout = new JsonObject();
        workout.addProperty("id", session.id);
        workout.addProperty("name", session.name);
        workout.addProperty("schema", "keepintl://workouts/" + session.id);
        workout.addProperty("picture", covers.apply(session.id));
        workout.addProperty("duration", session.duration);
        workout.addProperty("completed", schedule.done.containsKey(date + " " + id));
        return workout;
    }

    private JsonObject base(Schedule schedule) {
        JsonObject data = new JsonObject();
        data.addProperty("userScheduleId", schedule.id);
        data.addProperty("name", schedule.plan.name);
        data.addProperty("picture", covers.apply(schedule.plan.id));
        data.addProperty("originalScheduleId", schedule.plan.id);
        data.addProperty("weekCount", schedule.plan.weekCount);
        data.addProperty("workoutCount", schedule.plan.workoutCount());
        return data;
    }

    private Plan plan(String planId) {
        return catalogue.stream().filter(plan -> plan.id.equals(planId)).findFirst()
                .orElseThrow(() -> new LocalApiServer.ApiException(404, 404, "No such plan: " + planId));
    }

    private Schedule schedule(String userId, String scheduleId) {
        Schedule schedule = schedules.get(userId);
        if (schedule == null || !schedule.id.equals(scheduleId)) {
            throw new LocalApiServer.ApiException(404, 404, "No such schedule: " + scheduleId);
        }
        return schedule;
    }

    private static JsonObject freePayInfo() {
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("type", "free");
        return payInfo;
    }
}
