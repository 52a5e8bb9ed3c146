/*
 * Exercises the UtilTesting helpers on a small bean, and UtilHibernate's list conversion. The
 * helpers walk a class's properties through getter and setter pairs and report problems in a map
 * keyed by property name. validateResults then fails if that map has any entries, so each check
 * here inspects the map before or instead of validating it.
 */
package com.dortevia.util.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortevia.util.hibernate.UtilHibernate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.collection.spi.PersistentBag;
import org.junit.jupiter.api.Test;
import org.opentest4j.AssertionFailedError;

class UtilTestingTest {

    /**
     * Has a string, a primitive, a date, a list and a boxed boolean, so the helpers meet each kind
     * of property. Its clone shares the mutable date and list with the original.
     */
    public static class Part implements Cloneable {
        private String num;
        private int qty;
        private Date created;
        private List<String> tags = new ArrayList<>();
        private Boolean active;

        public String getNum() { return num; }
        public void setNum(String num) { this.num = num; }
        public int getQty() { return qty; }
        public void setQty(int qty) { this.qty = qty; }
        public Date getCreated() { return created; }
        public void setCreated(Date created) { this.created = created; }
        public List<String> getTags() { return tags; }
        public void setTags(List<String> tags) { this.tags = tags; }
        public Boolean getActive() { return active; }
        public void setActive(Boolean active) { this.active = active; }

        @Override
        public Part clone() {
            try {
                // Shallow: the date and the list are shared with the original.
                return (Part) super.clone();
            } catch (CloneNotSupportedException e) {
                // Cannot be reached, because Part implements Cloneable and Object.clone throws
                // only for classes that do not.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    void reportsDifferencesAndShallowClones() {
        Part a = new Part();
        a.setNum("P1");
        Part b = new Part();
        b.setNum("P2");
        Map<String, String> results = new HashMap<>();
        UtilTesting.testEquivalentProperties(Part.class, a, b, results);
        // Only num differs between the two beans, so exactly one entry is reported, naming both
        // values.
        assertEquals(Map.of("num", "Values are not equal for method: num (P1 != P2)"), results);
        // A non-empty result map makes validation fail with a JUnit assertion error.
        assertThrows(AssertionFailedError.class, () -> UtilTesting.validateResults(results));

        Map<String, String> cloneResults = new HashMap<>();
        // The generator supplies list values from the random source. With that, only the shared
        // date and list are flagged as needing a deep copy, which gives 2 entries.
        Part clone = UtilTesting.testClone(Part.class, new Part(), (type, random) -> new ArrayList<>(List.of("t" + random.nextInt())), cloneResults);
        assertNotNull(clone);
        assertEquals(2, cloneResults.size());
        assertTrue(cloneResults.get("created").startsWith("A deep-copy should be performed for property created"));
        assertTrue(cloneResults.containsKey("tags"));

        Map<String, String> noGenerator = new HashMap<>();
        UtilTesting.setRandomValues(Part.class, new Part(), null, noGenerator);
        // Without a generator the list property cannot be filled, and this is reported instead of
        // thrown.
        assertEquals("Unable to assign a random value for the tags property, which requires a java.util.List type", noGenerator.get("tags"));
        // An empty map passes validation.
        UtilTesting.validateResults(new HashMap<>());
    }

    @Test
    void hibernateBagsBecomeArrayLists() {
        // A Hibernate bag built with no session around a plain list.
        List<String> bag = new PersistentBag<>(null, List.of("a", "b"));
        List<String> list = UtilHibernate.getList(bag);
        // The bag is copied into a plain ArrayList with the same elements.
        assertEquals(ArrayList.class, list.getClass());
        assertEquals(List.of("a", "b"), list);
        List<String> plain = List.of("c");
        // A list that is not a bag comes back equal.
        assertEquals(plain, UtilHibernate.getList(plain));
    }
}
