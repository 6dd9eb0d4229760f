/*
 * Plain mutable bean used as the stored class by the session and container tests, covering a
 * string ID, scalar values, a reference to another Person and sets of values and of Persons. The
 * sets start empty so a detached object can be filled before it is stored. Person has no equals or
 * hashCode, so set membership and set equality of Persons rely on identity.
 */
package org.pelvetra.db;

import com.globalmentor.model.IDed;

import java.util.HashSet;
import java.util.Set;

/** A class of stored objects, written as a user of the library would write it. */
public class Person implements IDed<String> {

	private String id;
	private String name;
	private int age;
	private boolean active;
	private Person friend;
	private Set<String> tags = new HashSet<String>();
	private Set<Person> pals = new HashSet<Person>();

	public Person(final String id) {
		this.id = id;
	}

	public Person(final String id, final String name, final int age) {
		this(id);
		this.name = name;
		this.age = age;
	}

	@Override
	public String getID() {
		return id;
	}

	/**
	 * The only way to change the ID; the dynamic session test uses it to check that an attached
	 * object keeps its ID.
	 */
	public void setID(final String id) {
		this.id = id;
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

	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public Person getFriend() {
		return friend;
	}

	public void setFriend(final Person friend) {
		this.friend = friend;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void setTags(final Set<String> tags) {
		this.tags = tags;
	}

	public Set<Person> getPals() {
		return pals;
	}

	public void setPals(final Set<Person> pals) {
		this.pals = pals;
	}
}
