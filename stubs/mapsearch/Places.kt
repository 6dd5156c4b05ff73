// Stand-in data for the relocated Mapbox Search SDK geocoder (not served here): public places of the city with their approximate coordinates.
package mapsearch

internal const val PLACE_NAME = "Berlin"
internal const val COUNTRY = "Germany"

private fun district(name: String, latitude: Double, longitude: Double) =
    Place(name, QueryType.DISTRICT, null, latitude, longitude)

/** A street or square: its name is its address. */
private fun address(name: String, latitude: Double, longitude: Double) =
    Place(name, QueryType.ADDRESS, name, latitude, longitude)

private fun poi(name: String, street: String, latitude: Double, longitude: Double) =
    Place(name, QueryType.POI, street, latitude, longitude)

/**
 * SearchEngine searches only this fixed list of one city's places and uses each name as the place
 * id, so names must stay unique. The Mapbox geocoding engine instead looks places up through its
 * online service and is not limited to one city.
 */
internal val PLACES: List<Place> = listOf(
    district("Mitte", 52.5200, 13.4050),
    district("Kreuzberg", 52.4970, 13.4110),
    district("Friedrichshain", 52.5150, 13.4540),
    district("Prenzlauer Berg", 52.5390, 13.4240),
    district("Charlottenburg", 52.5160, 13.3040),
    district("Schöneberg", 52.4830, 13.3530),
    district("Neukölln", 52.4810, 13.4350),
    district("Wedding", 52.5500, 13.3660),
    district("Moabit", 52.5280, 13.3420),
    district("Tiergarten", 52.5150, 13.3500),
    district("Spandau", 52.5350, 13.2000),
    district("Köpenick", 52.4450, 13.5760),
    district("Pankow", 52.5690, 13.4020),
    address("Alexanderplatz", 52.5219, 13.4132),
    address("Potsdamer Platz", 52.5096, 13.3759),
    address("Pariser Platz", 52.5162, 13.3794),
    address("Unter den Linden", 52.5170, 13.3888),
    address("Friedrichstraße", 52.5125, 13.3903),
    address("Kurfürstendamm", 52.5025, 13.3280),
    address("Gendarmenmarkt", 52.5137, 13.3928),
    address("Karl-Marx-Allee", 52.5185, 13.4330),
    address("Oranienstraße", 52.5005, 13.4190),
    address("Kastanienallee", 52.5375, 13.4090),
    address("Bernauer Straße", 52.5370, 13.3960),
    address("Hackescher Markt", 52.5226, 13.4023),
    address("Kollwitzplatz", 52.5362, 13.4177),
    address("Breitscheidplatz", 52.5049, 13.3369),
    address("Bebelplatz", 52.5165, 13.3937),
    address("Leipziger Platz", 52.5093, 13.3792),
    address("Rosenthaler Platz", 52.5298, 13.4014),
    address("Mehringdamm", 52.4930, 13.3880),
    poi("Brandenburger Tor", "Pariser Platz", 52.5163, 13.3777),
    poi("Reichstagsgebäude", "Platz der Republik 1", 52.5186, 13.3761),
    poi("Fernsehturm", "Panoramastraße 1A", 52.5208, 13.4094),
    poi("Checkpoint Charlie", "Friedrichstraße 43-45", 52.5075, 13.3904),
    poi("East Side Gallery", "Mühlenstraße", 52.5050, 13.4397),
    poi("Gedenkstätte Berliner Mauer", "Bernauer Straße 111", 52.5351, 13.3903),
    poi("Berliner Dom", "Am Lustgarten", 52.5191, 13.4010),
    poi("Pergamonmuseum", "Am Kupfergraben 5", 52.5210, 13.3966),
    poi("Schloss Charlottenburg", "Spandauer Damm 10-22", 52.5208, 13.2958),
    poi("Siegessäule", "Großer Stern", 52.5145, 13.3501),
    poi("Kaiser-Wilhelm-Gedächtniskirche", "Breitscheidplatz", 52.5048, 13.3350),
    poi("Denkmal für die ermordeten Juden Europas", "Cora-Berliner-Straße 1", 52.5139, 13.3787),
    poi("Topographie des Terrors", "Niederkirchnerstraße 8", 52.5066, 13.3837),
    poi("Rotes Rathaus", "Rathausstraße 15", 52.5185, 13.4083),
    poi("Oberbaumbrücke", "Oberbaumstraße", 52.5019, 13.4457),
    poi("Tempelhofer Feld", "Tempelhofer Damm", 52.4731, 13.4017),
    poi("Jüdisches Museum", "Lindenstraße 9-14", 52.5021, 13.3949),
    poi("Neue Wache", "Unter den Linden 4", 52.5176, 13.3958),
    poi("Hamburger Bahnhof", "Invalidenstraße 50-51", 52.5284, 13.3721),
    poi("Tränenpalast", "Reichstagufer 17", 52.5201, 13.3868),
    poi("Stasimuseum", "Ruschestraße 103", 52.5143, 13.4869),
    poi("Gedenkstätte Hohenschönhausen", "Genslerstraße 66", 52.5423, 13.5016)
)
