/*
 * Model tests run under Robolectric so that ContentValues, MatrixCursor and JSONObject behave as
 * on a device. Each test builds a model from setters, from JSON or from a one-row cursor, then
 * checks getContentValues, fromCursor, toJSON, equality and toString. row() turns a model's own
 * ContentValues back into a cursor, with optional extra columns standing for joined names, so the
 * write-then-read round trip is checked without a database.
 */
package com.ralderio.evh.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that DBHandler's queries and the sync replies rely on. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /** A cursor over one row holding the given values, plus the extra columns. */
    private static MatrixCursor row(ContentValues values, String[] extraColumns, Object... extraValues) {
        // The keySet order is used for both the column names and the values, so each value lines
        // up with its column.
        List<String> columns = new ArrayList<>(values.keySet());
        List<Object> row = new ArrayList<>();
        for (String column : columns) row.add(values.get(column));
        // Extra columns and values are appended in matching order. A count mismatch makes
        // MatrixCursor.addRow throw.
        columns.addAll(Arrays.asList(extraColumns));
        row.addAll(Arrays.asList(extraValues));
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        cursor.addRow(row.toArray());
        // The cursor is positioned on its only row because fromCursor reads the current row.
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void newLeadLeavesOutWhatTheTableFillsAndTheJoinsName() {
        // As quick add fills it: no id, mobile code, created time or previous assignee yet.
        Visitor lead = new Visitor();
        lead.setFirstName("Asha");
        lead.setEventId(3);
        lead.setAssignTo(7);
        lead.setEventName("Expo");
        lead.setLeadStage("New");
        ContentValues values = lead.getContentValues();
        // These columns are left out so the table's defaults and the queries' joins supply them.
        for (String column : new String[]{"id", "mobile_code", "createdAt", "gAssignToPre", "lead_source", "eventName", "stage"})
            assertFalse(column, values.containsKey(column));
        assertEquals(Integer.valueOf(3), values.getAsInteger("eventId"));
        // Unlocked, greeted and shared unless set otherwise, like the columns' defaults.
        assertEquals(Integer.valueOf(1), values.getAsInteger("leadLockStatus"));
        assertEquals(Integer.valueOf(1), values.getAsInteger("visitorGreeting"));
    }

    @Test
    public void storedLeadReadsNullIdsAsNullWithOrWithoutJoinedNames() {
        Visitor lead = new Visitor();
        lead.setId(5);
        lead.setEventId(3);
        lead.setFirstName("Asha");
        lead.setLastName("Rao");
        ContentValues values = lead.getContentValues();

        // With no joined columns present, fromCursor must still succeed and leave eventName null.
        Visitor plain = new Visitor().fromCursor(row(values, new String[0]));
        assertEquals(Integer.valueOf(5), plain.getId());
        // Null server ids read back as null, not 0.
        assertNull(plain.getServerVisitorId());
        assertNull(plain.getServerEventId());
        assertNull(plain.getEventName());
        // The full name is the first and last name joined by a space.
        assertEquals("Asha Rao", plain.getFullName());

        // When the joined columns are present, their values are read into the lead.
        Visitor joined = new Visitor().fromCursor(row(values, new String[]{"eventName", "stage"}, "Expo", "New"));
        assertEquals("Expo", joined.getEventName());
        assertEquals("New", joined.getLeadStage());
    }

    @Test
    public void serverLeadKeepsServerIdsAndLeavesLocalOnesToTheSync() throws Exception {
        Visitor lead = new Visitor(new JSONObject()
                .put("serverVisitorId", 41).put("serverEventId", 9).put("firstName", "Asha")
                .put("visitorGlobalId", JSONObject.NULL).put("whatsAppNo", 1));
        // A JSON null global id becomes an empty string, and the local event id stays null.
        assertEquals("", lead.getGlobalId());
        assertNull(lead.getEventId());
        ContentValues values = lead.getContentValues();
        assertFalse(values.containsKey("id"));
        assertFalse(values.containsKey("eventId"));
        assertEquals(Integer.valueOf(41), values.getAsInteger("serverVisitorId"));
        // The server event id is stored in the serverVisitorEventId column.
        assertEquals(Integer.valueOf(9), values.getAsInteger("serverVisitorEventId"));
        // The stored whatsAppNo is 0 although the JSON gave 1.
        assertEquals(Integer.valueOf(0), values.getAsInteger("whatsAppNo"));

        JSONObject sent = lead.toJSON();
        assertEquals(9, sent.getInt("serverEventId"));
        assertTrue(sent.has("visitorGlobalId"));
        // The outgoing JSON keeps serverEventId and visitorGlobalId but leaves out whatsAppNo.
        assertFalse(sent.has("whatsAppNo"));
    }

    @Test
    public void listsAreFoundByIdAndPlaceholdersAreFresh() throws Exception {
        Event stored = new Event(new JSONObject().put("serverEventId", 9).put("name", "Expo"));
        // A list with no global id reads it as an empty string, and with no id its values leave
        // out the id column.
        assertEquals("", stored.getEventGlobalId());
        assertFalse(stored.getContentValues().containsKey("id"));
        stored.setId(4);
        stored.setCreatedDate("2026-12-18 10:00:00");
        stored.setModifiedDate("2026-12-18 10:00:00");

        Event again = new Event().fromCursor(row(stored.getContentValues(), new String[0]));
        // indexOf finds the cursor copy at position 1, so a list read back equals the stored one,
        // and the placeholder matches a fresh placeholder.
        List<Event> picker = new ArrayList<>(Arrays.asList(Event.selectEvent(), stored));
        assertEquals(1, picker.indexOf(again));
        assertEquals(0, picker.indexOf(Event.selectEvent()));
        // The picker shows toString, which is the list's name.
        assertEquals("Expo", picker.get(1).toString());
        // Each call builds a new placeholder object.
        assertNotSame(Event.allEvent(), Event.allEvent());
    }

    @Test
    public void loginReplyGivesTheUserItsTopLevelId() throws Exception {
        // The id comes from the reply's top-level id, and the name is the first and last name
        // joined by a space.
        User user = User.getInstance(new JSONObject("{\"id\":12,\"token\":\"t\",\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"status\":0}"));
        assertEquals(Integer.valueOf(12), user.getId());
        assertEquals("Ann Lee", user.getName());
        // A null reply gives a null user.
        assertNull(User.getInstance(null));

        User stored = new User().fromCursor(row(user.getContentValues(), new String[0]));
        List<User> users = new ArrayList<>(Arrays.asList(stored));
        // remove relies on equals, so a user read back from its own stored values equals the
        // parsed user.
        users.remove(user);
        assertTrue(users.isEmpty());
    }

    @Test
    public void defaultStageIsTheFirstOfItsCategory() {
        List<LeadStage> stages = Arrays.asList(
                LeadStage.getInstance("{\"id\":1,\"stage\":\"Won\",\"category\":\"W\"}"),
                LeadStage.getInstance("{\"id\":2,\"stage\":\"New\",\"category\":\"D\"}"),
                LeadStage.getInstance("{\"id\":3,\"stage\":\"Fresh\",\"category\":\"D\"}"));
        // Of the two "D" stages, the one listed first (id 2) is returned, and a category with no
        // stage gives null.
        LeadStage stage = LeadStage.findByCategory(stages, "D");
        assertEquals(2, stage.getId());
        assertEquals("New", stage.toString());
        assertNull(LeadStage.findByCategory(stages, "L"));
    }

    @Test
    public void serverTemplateIdIsNeverTheLocalId() throws Exception {
        // The JSON id becomes the server id and never fills localId, for server and local
        // templates alike.
        SmsTemplate template = SmsTemplate.getInstance(new JSONObject().put("id", 77).put("name", "Hello"));
        assertEquals(Integer.valueOf(77), template.getServerId());
        ContentValues values = template.getContentValues();
        assertFalse(values.containsKey("localId"));
        assertEquals(Integer.valueOf(77), values.getAsInteger("serverId"));
        assertFalse(new SmsTemplate("Hello", "Hi there").getContentValues().containsKey("localId"));
    }

    @Test
    public void activityShowsItsTextAsWrittenAndTheMessageInPlaceOfANullComment() throws Exception {
        Comment deal = new Comment(new JSONObject().put("transType", "LDLC").put("parameter1", "$1,500 (C:\\quotes)"));
        // The "$" and backslash must come through unchanged between the markup's ">" and "<".
        assertTrue(deal.getFormattedMessage(), deal.getFormattedMessage().contains(">$1,500 (C:\\quotes)<"));
        Comment call = new Comment(new JSONObject().put("transType", "LCALL").put("comment", JSONObject.NULL).put("transMessage", "Called back"));
        // With a JSON null comment, getComment returns the transMessage text.
        assertEquals("Called back", call.getComment());
    }

    @Test
    public void attachmentKeepsItsCommentAndItsLead() throws Exception {
        FileAttachement file = new FileAttachement().fromJSON(new JSONObject().put("commentId", 8).put("fileName", "a.png")
                .put("fileSize", 10).put("fileLink", "/files/a.png").put("organizationId", 1).put("status", "1")
                .put("createdAt", "2026-10-05 10:00:00").put("thumbnail", "0").put("comment", "Price list").put("source", "app"));
        // The attachment's comment text is kept from the JSON.
        assertEquals("Price list", file.getComment());
        file.setVisitorId(1001);
        // The lead id set on the attachment survives the trip through its values and a cursor.
        assertEquals(1001, new FileAttachement().fromCursor(row(file.getContentValues(), new String[0])).getVisitorId());
    }
}
