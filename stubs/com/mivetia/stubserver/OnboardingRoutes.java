/*
 * Stand-in for the server's school list that the onboarding flow's SchoolListActivity shows
 * (SchoolService): GET /api/v1/school/list answers the schools as UniversityBean records
 * (id, icon, university, colleges, grades).
 */
package com.mivetia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class OnboardingRoutes {
    private static final String[] SCHOOLS = {"北方理工大学", "南湖师范大学", "东海医科大学", "西山艺术学院"};

    private OnboardingRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/v1/school/list", c -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < SCHOOLS.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(i + 1));
                o.addProperty("icon", "");
                o.addProperty("university", SCHOOLS[i]);
                list.add(o);
            }
            return list;
        });
    }
}
