/*
 * Describes which fields a subscription flow asks for, split across three step objects. The create
 * factories build step one (nickname, email and which value serves as username) and, in the long
 * form, step two (personal fields). Neither factory sets step three, so it stays null, and the
 * short form also leaves step two null. createDefault fixes one set of flags for the long form.
 * Getters return the step objects themselves, so changes made through them affect this
 * SubscriptionStep.
 */
package com.galrolix.framework.configuration;

/**
 * SubScription Configuration class
 */
@SuppressWarnings("unused")
public class SubscriptionStep {

    private SubscriptionStepOne subscriptionStepOne;
    private SubscriptionStepTwo subscriptionStepTwo;
    private SubscriptionStepThree subscriptionStepThree;

    public SubscriptionStepOne getSubscriptionStepOne() {
        return subscriptionStepOne;
    }

    public void setSubscriptionStepOne(SubscriptionStepOne subscriptionStepOne) {
        this.subscriptionStepOne = subscriptionStepOne;
    }

    public SubscriptionStepTwo getSubscriptionStepTwo() {
        return subscriptionStepTwo;
    }

    public void setSubscriptionStepTwo(SubscriptionStepTwo subscriptionStepTwo) {
        this.subscriptionStepTwo = subscriptionStepTwo;
    }

    public SubscriptionStepThree getSubscriptionStepThree() {
        return subscriptionStepThree;
    }

    public void setSubscriptionStepThree(SubscriptionStepThree subscriptionStepThree) {
        this.subscriptionStepThree = subscriptionStepThree;
    }

    /**
     * Long form: the first three arguments fill step one and the remaining nine fill step two in
     * the order firstname, lastname, name, phone, second email, city, birthday, name2, chat. Step
     * three is left null.
     */
    public static SubscriptionStep create(boolean displayNickname, boolean displayEmail, SubscriptionStepOne.SubscriptionUsername username,
                                          boolean displayFirstname, boolean displayLastname, boolean displayName, boolean displayPhone,
                                          boolean displaySecondEmail, boolean displayCity, boolean displayBirthday, boolean displayName2, boolean displayChat) {

        SubscriptionStep subscriptionStep = new SubscriptionStep();

        SubscriptionStepOne subscriptionStepOne = new SubscriptionStepOne();
        subscriptionStepOne.setNickname(displayNickname);
        subscriptionStepOne.setEmail(displayEmail);
        subscriptionStepOne.setUsername(username);
        subscriptionStep.setSubscriptionStepOne(subscriptionStepOne);

        SubscriptionStepTwo subscriptionStepTwo = new SubscriptionStepTwo();
        subscriptionStepTwo.setFirstname(displayFirstname);
        subscriptionStepTwo.setLastname(displayLastname);
        subscriptionStepTwo.setName(displayName);
        subscriptionStepTwo.setPhone(displayPhone);
        // The second-email flag goes to step two's email field, which is separate from step one's
        // email flag.
        subscriptionStepTwo.setEmail(displaySecondEmail);
        // The city flag is stored in the field named ville.
        subscriptionStepTwo.setVille(displayCity);
        subscriptionStepTwo.setBirthday(displayBirthday);
        subscriptionStepTwo.setName2(displayName2);
        subscriptionStepTwo.setChat(displayChat);
        subscriptionStep.setSubscriptionStepTwo(subscriptionStepTwo);

        return subscriptionStep;
    }

    /**
     * Short form: only step one is built. Both getSubscriptionStepTwo and getSubscriptionStepThree
     * return null for the result.
     */
    public static SubscriptionStep create(boolean displayNickname, boolean displayEmail, SubscriptionStepOne.SubscriptionUsername username) {

        SubscriptionStep subscriptionStep = new SubscriptionStep();

        SubscriptionStepOne subscriptionStepOne = new SubscriptionStepOne();
        subscriptionStepOne.setNickname(displayNickname);
        subscriptionStepOne.setEmail(displayEmail);
        subscriptionStepOne.setUsername(username);
        subscriptionStep.setSubscriptionStepOne(subscriptionStepOne);

        return subscriptionStep;
    }

    /**
     * Traced: step one has nickname false, email true and username EMAIL. Step two has firstname,
     * lastname, name, phone and second email true, city, birthday and name2 false, and chat true.
     */
    public static SubscriptionStep createDefault() {
        return create(false, true, SubscriptionStepOne.SubscriptionUsername.EMAIL,
                true, true, true, true, true, false, false, false, true);
    }

    /**
     * Has no fields or methods and is never instantiated by the factories above.
     */
    public static class SubscriptionStepThree {

    }

    /**
     * Every flag starts false on construction and changes only through its setter or the long
     * create.
     */
    public static class SubscriptionStepTwo {

        private boolean firstname;
        private boolean lastname;
        private boolean name;
        private boolean phone;
        private boolean email;
        private boolean ville;
        private boolean birthday;
        private boolean chat;
        private boolean name2;

        public SubscriptionStepTwo() {

        }

        public boolean getFirstname() {
            return firstname;
        }

        public void setFirstname(boolean displayFirstname) {
            this.firstname = displayFirstname;
        }

        public boolean getLastname() {
            return lastname;
        }

        public void setLastname(boolean displayLastname) {
            this.lastname = displayLastname;
        }

        public boolean getName() {
            return name;
        }

        public void setName(boolean displayName) {
            this.name = displayName;
        }

        public boolean getPhone() {
            return phone;
        }

        public void setPhone(boolean displayPhone) {
            this.phone = displayPhone;
        }

        public boolean getEmail() {
            return email;
        }

        public void setEmail(boolean displayEmail) {
            this.email = displayEmail;
        }

        public boolean getVille() {
            return ville;
        }

        public void setVille(boolean displayCity) {
            this.ville = displayCity;
        }

        public boolean getBirthday() {
            return birthday;
        }

        public void setBirthday(boolean birthday) {
            this.birthday = birthday;
        }

        public boolean getChat() {
            return chat;
        }

        public void setChat(boolean chat) {
            this.chat = chat;
        }

        public boolean getName2() {
            return name2;
        }

        public void setName2(boolean name2) {
            this.name2 = name2;
        }
    }

    public static class SubscriptionStepOne {

        private boolean nickname;
        private boolean email;
        /**
         * Null until set. create stores whatever it is given, null included.
         */
        private SubscriptionUsername username;

        public SubscriptionStepOne() {

        }

        /**
         * Boxes the primitive field, so the result is never null.
         */
        public Boolean getNickname() {
            return nickname;
        }

        /**
         * Takes a Boolean that is unboxed on assignment. Passing null throws NullPointerException,
         * while create always passes a non-null boxed boolean.
         */
        public void setNickname(Boolean displayNickname) {
            this.nickname = displayNickname;
        }

        public boolean getEmail() {
            return email;
        }

        public void setEmail(boolean displayEmail) {
            this.email = displayEmail;
        }

        public SubscriptionUsername getUsername() {
            return username;
        }

        public void setUsername(SubscriptionUsername username) {
            this.username = username;
        }

        public enum SubscriptionUsername {
            NICKNAME, EMAIL
        }
    }
}
