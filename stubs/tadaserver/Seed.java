// Stand-in for the Tada game server's content: the countries with their questions, the FAQ, about and terms texts.
package tadaserver;

import java.util.Arrays;
import java.util.List;

final class Seed {
    private Seed() {
    }

    static final class Question {
        final String id;
        final String text;
        final String[] options;
        /** The right option, 1..4, as the app names it "option_1".."option_4". */
        final int answer;

        Question(String id, String text, int answer, String... options) {
            this.id = id;
            this.text = text;
            this.answer = answer;
            this.options = options;
        }
    }

    static final class Country {
        final String id;
        final String name;
        final String latitude;
        final String longitude;
        /** The ids of the countries it borders, opened when it is cleared. */
        final List<String> neighbours;
        final Question[] questions;

        Country(String id, String name, String latitude, String longitude, String neighbours, Question... questions) {
            this.id = id;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.neighbours = Arrays.asList(neighbours.split(","));
            this.questions = questions;
        }
    }

    /** The first one opens the game; the names match the map's layer ids once lower-cased without spaces. */
    static final List<Country> COUNTRIES = Arrays.asList(
            new Country("1", "Kenya", "0.0236", "37.9062", "2,4,5",
                    new Question("1", "What is the capital of Kenya?", 2, "Mombasa", "Nairobi", "Kisumu", "Nakuru"),
                    new Question("2", "Which ocean lies on Kenya's coast?", 1, "Indian Ocean", "Atlantic Ocean", "Pacific Ocean", "Arctic Ocean"),
                    new Question("3", "Which is the highest mountain in Kenya?", 3, "Mount Elgon", "Mount Meru", "Mount Kenya", "Kilimanjaro")),
            new Country("2", "Tanzania", "-6.3690", "34.8888", "1,3,4",
                    new Question("4", "Which mountain in Tanzania is the highest in Africa?", 4, "Mount Kenya", "Mount Meru", "Rwenzori", "Kilimanjaro"),
                    new Question("5", "What is the official capital of Tanzania?", 1, "Dodoma", "Dar es Salaam", "Arusha", "Mwanza"),
                    new Question("6", "Which archipelago off the coast is part of Tanzania?", 2, "Comoros", "Zanzibar", "Seychelles", "Mauritius")),
            new Country("3", "Rwanda", "-1.9403", "29.8739", "2,4",
                    new Question("7", "What is the capital of Rwanda?", 3, "Kampala", "Butare", "Kigali", "Gisenyi"),
                    new Question("8", "Rwanda is called the land of a thousand...", 1, "Hills", "Lakes", "Rivers", "Islands"),
                    new Question("9", "Which great ape lives in Rwanda's Volcanoes National Park?", 2, "Orangutan", "Mountain gorilla", "Bonobo", "Gibbon")),
            new Country("4", "Uganda", "1.3733", "32.2903", "1,2,3,5",
                    new Question("10", "What is the capital of Uganda?", 4, "Entebbe", "Jinja", "Gulu", "Kampala"),
                    new Question("11", "Which river leaves Lake Victoria at Jinja in Uganda?", 1, "The Nile", "The Congo", "The Zambezi", "The Niger"),
                    new Question("12", "Which lake does Uganda share with Kenya and Tanzania?", 3, "Lake Tanganyika", "Lake Malawi", "Lake Victoria", "Lake Chad")),
            new Country("5", "South Sudan", "6.8770", "31.3070", "1,4",
                    new Question("13", "What is the capital of South Sudan?", 2, "Khartoum", "Juba", "Wau", "Malakal"),
                    new Question("14", "In which year did South Sudan become independent?", 4, "1956", "1994", "2005", "2011"),
                    new Question("15", "Which river flows north through South Sudan?", 1, "The White Nile", "The Niger", "The Orange", "The Limpopo")));

    static final String[][] FAQ = {
            {"How do I unlock a country?", "Answer its three questions correctly; the countries it borders then open."},
            {"What happens when I answer wrongly?", "You lose one of the country's three attempts. With none left the country is blocked."},
            {"How do I open a blocked country again?", "Try the first country again, or share your referral link: a friend who joins with it opens the country."},
            {"How do I win the weekly award?", "Score the qualifying points within the week. Progress is reset when a new week starts."},
            {"How do I earn bonus points?", "Watch the whole video offered after some countries to earn three extra points."}};

    static final String ABOUT = "Tada is a quiz game about Africa. Pick a country on the map, answer three questions about it "
            + "and unlock its neighbours. Earn points, climb levels, collect stars and win the weekly award.";

    static final String TERMS = "By playing Tada you agree to play fairly with one account. Points have no cash value. "
            + "The weekly award goes to players who reach the qualifying points within the week. "
            + "We keep your profile data only to run the game and never sell it.";
}
