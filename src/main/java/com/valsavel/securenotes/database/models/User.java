/*
 * Holds a user's name, e-mail and password for the users table.
 */
package com.valsavel.securenotes.database.models;

public class User
{
	private String firstName;
	private String lastName;
	private String email;

	private String password;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		// The name and e-mail setters trim surrounding spaces, and a null argument throws
		// NullPointerException. The password is stored exactly as given, spaces included.
		this.firstName = firstName.trim();
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName.trim();
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email.trim();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
