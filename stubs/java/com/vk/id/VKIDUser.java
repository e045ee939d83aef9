// Stand-in for VK ID (com.vk.id:vkid): VKIDUser.
package com.vk.id;

public class VKIDUser {
    private final String firstName;
    private final String lastName;
    private final String phone;
    private final String email;

    public VKIDUser(String firstName, String lastName, String phone, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
