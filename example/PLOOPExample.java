import com.globalmentor.model.IDed;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.pelvetra.PLOOP;
import org.pelvetra.db.PLOOPContainer;
import org.pelvetra.db.PLOOPSession;

/**
 * Stores two members who are friends of each other in a container with dynamic sessions, changes a value through an attached object, finds the members
 * again in a new session and writes the container as TURF text.
 */
public class PLOOPExample {

	/** A member of a club, with the members who are friends. */
	public static class Member implements IDed<String> {

		private final String id;
		private String name;
		private int age;
		/**
		 * Starts as an empty set so that getFriends().add works on a member that was never stored.
		 */
		private Set<Member> friends = new HashSet<Member>();

		public Member(final String id) {
			this.id = id;
		}

		@Override
		public String getID() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(final int age) {
			this.age = age;
		}

		public Set<Member> getFriends() {
			return friends;
		}

		public void setFriends(final Set<Member> friends) {
			this.friends = friends;
		}

		@Override
		public String toString() {
			// Only the names are printed. Ann and Bob are each other's friends, so printing the
			// members themselves would recurse without end. The TreeSet keeps the order of the
			// names stable.
			final Set<String> friendNames = new TreeSet<String>();
			for(final Member friend : getFriends()) {
				friendNames.add(friend.getName());
			}
			return getName() + " (" + getID() + "), age " + getAge() + ", friends " + friendNames;
		}
	}

	public static void main(final String[] args) throws Exception {
		// Dynamic sessions hand back attached objects from storeObject, whose setters and sets
		// write straight to the container's store.
		final PLOOPContainer container = PLOOP.containerBuilder().withDynamicSessions().build();
		final PLOOPSession session = container.createSession();
		final Member ann = new Member("ann");
		ann.setName("Ann");
		ann.setAge(30);
		// Ann is stored first so that Bob's friend set can hold the attached Ann rather than the
		// plain object.
		final Member attachedAnn = session.storeObject(ann);
		final Member bob = new Member("bob");
		bob.setName("Bob");
		bob.setAge(40);
		bob.getFriends().add(attachedAnn);
		final Member attachedBob = session.storeObject(bob);
		attachedAnn.getFriends().add(attachedBob); //the set is live: the element is asserted in the store
		attachedBob.setAge(41); //the setter writes the store
		// A new session reads the members back from the store, so the output shows Bob at 41 and
		// Ann with Bob as a friend.
		final PLOOPSession newSession = container.createSession();
		System.out.println(newSession.findByID("ann", Member.class));
		System.out.println(newSession.findByID("bob", Member.class));
		container.write(System.out, URI.create("java:/"));
	}

}
