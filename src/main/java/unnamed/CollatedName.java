/*
 * Pairs a string with an integer, orders instances by the string alone through a default-locale
 * collator, and uses both fields for equality and hashing.
 */
package unnamed;

import java.text.Collator;
import java.util.Locale;

public class CollatedName implements Comparable<CollatedName> {
        public final String text;
        public final int number;
        public final Collator collator =
                Collator.getInstance(Locale.getDefault());

        public CollatedName(String text, int number) {
            // Primary strength makes compareTo ignore case and accent differences, so it can
            // return 0 for objects that equals reports as different.
            collator.setStrength(Collator.PRIMARY);
            this.text = text;
            this.number = number;
        }

        @Override
        public int compareTo(CollatedName other) {
            return collator.compare(text, other.text);
        }

        @Override public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || CollatedName.class != obj.getClass()) return false;
            CollatedName other = (CollatedName) obj;
            return number == other.number
                    && (this.text == null ? other.text == null
                        : this.text.equals(other.text));
        }

        @Override public int hashCode() {
            // Matches equals: null text hashes as 0, so null text with number 3 gives 3.
            return (text != null ? text.hashCode() : 0) * 31 + number;
        }

        @Override public String toString() {
            return text + " +" + number;
        }
    }
