// Stand-in for osmdroid's IMapController: the map's controller type.
package mapapi;

public interface IMapController {
}
